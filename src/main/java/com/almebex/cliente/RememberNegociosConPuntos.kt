package com.almebex.cliente

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.google.firebase.firestore.FirebaseFirestore

/**
 * The businesses where the customer has points, live from their puntos documents.
 */
@Composable
fun rememberNegociosConPuntos(uid: String): MutableState<List<NegocioConPuntos>> =
    rememberConsulta(uid, FirebaseFirestore.getInstance().collection("puntos").whereEqualTo("usuario_id", uid)) {
        // A document missing a field still appears, with an empty string or 0.0 points.
        NegocioConPuntos(it.getString("negocio_id") ?: "", it.getString("negocio_nombre") ?: "", it.getDouble("puntos") ?: 0.0)
    }
