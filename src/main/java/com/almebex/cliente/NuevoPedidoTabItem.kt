/*
 * Renders the top of the new-order tab as the content of a lazy list item. It shows a title, a
 * subtitle, a two-way toggle between order and quote mode and, in quote mode only, a note that
 * prices arrive by chat. The caller owns both states: this composable reads esPresupuesto to pick
 * colors and content, and writes esPresupuesto and carrito when the user switches mode. Writing
 * either value makes Compose recompose, so the toggle colors and the note follow the new mode
 * without any other call.
 */
package com.almebex.cliente

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.NuevoPedidoTabItem(
    esPresupuesto: MutableState<Boolean>,
    carrito: MutableState<List<ItemCarrito>>,
) {
    Text(
        "Hacer un pedido",
        fontSize = 22.sp,
        fontWeight = FontWeight.Bold
    )
    Spacer(Modifier.height(4.dp))
    Text(
        "Pedí y pasá a retirar",
        color = Color.Gray,
        fontSize = 14.sp
    )

    Spacer(Modifier.height(12.dp))

    // Selector Pedido | Presupuesto
    Card(
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF3F4F6)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each pair maps a mode value to its label, with false for order and true for quote,
            // so the boxes appear in that order and each takes half the row through weight(1f).
            for ((valor, texto) in listOf(false to "🛒  Pedido", true to "💬  Presupuesto")) {
                // Because the state is a Boolean, exactly one of the two boxes is selected on any
                // pass.
                val seleccionado = esPresupuesto.value == valor

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .background(
                            when {
                                // The selected quote box is indigo, the selected order box is dark
                                // navy, and the unselected box stays transparent so the gray card
                                // shows through. Testing seleccionado && valor first means the
                                // next branch only matches the selected order box.
                                seleccionado && valor -> Color(0xFF6366F1)
                                seleccionado -> Color(0xFF1A1A2E)
                                else -> Color.Transparent
                            },
                            RoundedCornerShape(10.dp)
                        )
                        .clickable {
                            // Tapping the mode that is already active changes nothing.
                            if (esPresupuesto.value != valor) {
                                esPresupuesto.value = valor
                                // Al cambiar de modo se vacía el carrito
                                carrito.value = emptyList()
                            }
                        }
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The label is white on a filled background and gray on the transparent one.
                    Text(
                        texto,
                        color = if (seleccionado) Color.White else Color.Gray,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }

    // The note reads the same state as the toggle, so it appears or disappears on the
    // recomposition that follows a tap.
    if (esPresupuesto.value) {
        Spacer(Modifier.height(8.dp))
        Card(
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFEEF2FF))
        ) {
            Text("El local te responde con los precios por el chat.", color = Color(0xFF6366F1), fontSize = 13.sp, modifier = Modifier.padding(12.dp))
        }
    }
}
