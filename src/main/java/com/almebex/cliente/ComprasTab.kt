/*
 * Queries compras where cliente_id is the customer, ordered by fecha, and keeps each document as
 * its raw field map. That same map drives both the list card and, once tapped, the receipt dialog.
 * The selection state is also passed into ComprasCardContent so the receipt can close itself.
 */
package com.almebex.cliente

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Tab 2: the customer's receipts; tapping one opens it in a dialog.
 */
@Composable
fun ComprasTab(uid: String) {
    val db = FirebaseFirestore.getInstance()
    // Holds the tapped receipt's field map; null means no dialog is shown.
    val comprobanteSeleccionado = remember { mutableStateOf<Map<String, Any?>?>(null) }
    // orderBy sorts ascending by default, so the oldest receipt comes first, and Firestore leaves
    // out documents that have no fecha field.
    val compras by rememberConsulta(uid, db.collection("compras").whereEqualTo("cliente_id", uid).orderBy("fecha")) {
        // A document with no data becomes an empty map, which shows as "Negocio", "Compra" and
        // $0.00.
        it.data ?: emptyMap()
    }

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { Text("Mis compras", fontSize = 22.sp, fontWeight = FontWeight.Bold) }
        // No key is given, so rows are keyed by position in the list.
        items(compras) { comp ->
            val tipo = when (comp["tipo"]) {
                "canje" -> "Canje"
                "nota_credito" -> "Nota de crédito"
                else -> "Compra"
            }
            Card(
                modifier = Modifier.fillMaxWidth().clickable { comprobanteSeleccionado.value = comp },
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
            ) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(comp["negocio_nombre"] as? String ?: "Negocio", fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
                        // Any tipo other than canje or nota_credito, including a missing one, is
                        // labelled Compra.
                        Text(tipo, color = Color.Gray, fontSize = 13.sp)
                    }
                    // total_monto is read as any Number, so an integer and a double both work:
                    // 1500 shows as $1500.00. A value of another type shows $0.00.
                    Text("$" + "%.2f".format((comp["total_monto"] as? Number)?.toDouble() ?: 0.0), fontWeight = FontWeight.Bold)
                }
            }
        }
    }

    // The dialog is composed after the list and only while a receipt is selected; a dismiss
    // request clears the selection, which removes it.
    comprobanteSeleccionado.value?.let { comp ->
        Dialog(onDismissRequest = { comprobanteSeleccionado.value = null }) {
            // The card scrolls vertically so a long receipt fits within the dialog.
            Card(Modifier.verticalScroll(rememberScrollState()), shape = RoundedCornerShape(22.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                // ComprasCardContent returns a ColumnScope content function, invoked directly with
                // the card's scope.
                ComprasCardContent(comp, comprobanteSeleccionado)(this)
            }
        }
    }
}
