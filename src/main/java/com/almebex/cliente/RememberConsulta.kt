package com.almebex.cliente

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query

/**
 * The documents of a Firestore query, read with leer and kept live while the caller is shown. The
 * query is made again only when clave changes; a null query gives an empty list.
 */
@Composable
fun <T> rememberConsulta(clave: Any?, consulta: Query?, leer: (DocumentSnapshot) -> T): MutableState<List<T>> {
    // Keyed on clave, so a new key starts from an empty list instead of showing the previous
    // query's documents.
    val resultado = remember(clave) { mutableStateOf(emptyList<T>()) }
    DisposableEffect(clave) {
        // A failed snapshot arrives as null and leaves the last list in place.
        val registro = consulta?.addSnapshotListener { snapshot, _ ->
            resultado.value = snapshot?.documents?.map(leer) ?: return@addSnapshotListener
        }
        onDispose { registro?.remove() }
    }
    return resultado
}
