/*
 * Reads the businesses with points, then checks the filas/{negocioId}/clientes/{uid} document once
 * for each of them. Any check that finds the customer sets filaActualNegocioId, which adds a queue
 * row at the top of the list. Both that row and every business's button write a business id into
 * filaAbierta, the state AppCliente owns, which swaps the whole window to that queue.
 */
package com.almebex.cliente

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Tab 0: the customer's businesses with their points, each opening its queue, and the queue the
 * customer is in, if any, first.
 */
@Composable
fun InicioTab(uid: String, filaAbierta: MutableState<String?>) {
    val db = FirebaseFirestore.getInstance()
    val negociosConPuntos by rememberNegociosConPuntos(uid)
    // Local to this tab and rebuilt from Firestore; it is not taken from filaAbierta.
    var filaActualNegocioId by remember { mutableStateOf<String?>(null) }

    // Restarts whenever the list value changes; clearing first drops a queue found for a previous
    // list.
    LaunchedEffect(negociosConPuntos) {
        filaActualNegocioId = null
        for (negocio in negociosConPuntos) {
            // One get per business, not a listener, so joining or leaving a queue elsewhere shows
            // only after the list changes or the tab is composed again. The answers may arrive in
            // any order, and if the customer is in two queues, the business whose answer comes
            // last is shown.
            db.collection("filas").document(negocio.negocioId).collection("clientes").document(uid).get()
                .addOnSuccessListener { doc -> if (doc.exists()) filaActualNegocioId = negocio.negocioId }
        }
    }

    LazyColumn(Modifier.fillMaxSize()) {
        item {
            Column(Modifier.padding(16.dp)) {
                Text("Inicio", fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text("Tus negocios y tus puntos", color = Color.Gray, fontSize = 14.sp)
            }
        }
        // The queue row is added only when some check found the customer; FilaNegocioItem gets the
        // whole list and the id, and the value its callback passes becomes filaAbierta.
        filaActualNegocioId?.let { negocioId ->
            item { with(FilaNegocioItem(negociosConPuntos, negocioId) { filaAbierta.value = it }) { invoke() } }
        }
        // Keyed by negocioId so each card keeps its identity when balances change.
        items(negociosConPuntos, key = { it.negocioId }) { negocio ->
            Card(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
            ) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(negocio.negocioNombre, fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
                        Text("${"%.0f".format(negocio.puntos)} puntos", color = Color.Gray, fontSize = 13.sp)
                    }
                    // Any business can open its queue here, whether or not the customer is already
                    // in one.
                    Button(onClick = { filaAbierta.value = negocio.negocioId }) {
                        Text("Hacer la fila")
                    }
                }
            }
        }
    }
}
