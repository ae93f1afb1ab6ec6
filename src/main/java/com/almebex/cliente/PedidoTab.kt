/*
 * Keeps every step of an order in remembered state: the business, the cart, payment, the note,
 * quote mode and the flags of the summary and sent screens. The list shows one of three screens,
 * checked in order: sent, then summary, then choosing. The summary content receives nearly all of
 * that state, including the order number and sent flags that the sent screen reads. The product
 * query is tied to the chosen business and is given null while none is chosen.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Tab 1: choose a business, fill the cart from its products and send it as an order or, in
 * Presupuesto mode, as a quote request to the business's chat.
 */
@Composable
fun PedidoTab(uid: String) {
    val db = FirebaseFirestore.getInstance()
    // In quote mode prices are hidden from the product list; NuevoPedidoTabItem and the summary
    // both receive this state.
    val esPresupuesto = remember { mutableStateOf(false) }
    // The cart holds at most one ItemCarrito per product id, because cambiarCantidad appends only
    // when the product is absent and otherwise replaces it in place.
    val carrito = remember { mutableStateOf(emptyList<ItemCarrito>()) }
    val negocioSeleccionado = remember { mutableStateOf<NegocioSimple?>(null) }
    // Starts as efectivo and, like the note, is passed only to the summary content.
    val medioPago = remember { mutableStateOf("efectivo") }
    val nota = remember { mutableStateOf("") }
    val mostrarResumen = remember { mutableStateOf(false) }
    val enviando = remember { mutableStateOf(false) }
    // Zero until the summary content stores an order number; only the sent screen reads it.
    val numeroPedidoGenerado = remember { mutableStateOf(0L) }
    val pedidoEnviado = remember { mutableStateOf(false) }
    val presupuestoEnviado = remember { mutableStateOf(false) }

    val negocio = negocioSeleccionado.value
    // Unit is the key, so this query does not depend on any selection in the tab.
    val negocios by rememberConsulta(Unit, db.collection("negocios")) {
        NegocioSimple(it.id, it.getString("nombre") ?: "", it.getString("logo_url") ?: "")
    }
    // Keyed by the business id; with no business both the key and the query are null.
    val productos by rememberConsulta(negocio?.id, negocio?.let { db.collection("negocios").document(it.id).collection("productos") }) {
        ProductoPedido(
            it.id, it.getString("nombre") ?: "", it.getDouble("precio") ?: 0.0, it.getString("unidad") ?: "unidad",
            it.getDouble("puntos_por_unidad") ?: 0.0, it.getString("foto_url") ?: "", it.getDouble("stock") ?: 0.0
        )
    }

    // Products sold by weight or volume go by half kilo or half litre, the others one by one.
    fun cambiarCantidad(producto: ProductoPedido, signo: Int) {
        // For kg or litro, "+" goes 0 → 0.5 → 1.0 and "−" goes 1.0 → 0.5 → 0; any other unit moves
        // in steps of 1.
        val paso = if (producto.unidad == "kg" || producto.unidad == "litro") 0.5 else 1.0
        val actual = carrito.value.find { it.producto.id == producto.id }?.cantidad ?: 0.0
        // signo is +1 or −1, coming from the two buttons of each product row.
        val nueva = actual + signo * paso
        // An item at zero leaves the cart; the "−" button is off while the product is not in it.
        carrito.value = if (actual == 0.0) carrito.value + ItemCarrito(producto, nueva)
        else carrito.value.mapNotNull { if (it.producto.id != producto.id) it else ItemCarrito(producto, nueva).takeIf { nueva > 0 } }
    }

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        when {
            // The sent screen is checked first, so it shows regardless of what the summary flag
            // holds.
            pedidoEnviado.value || presupuestoEnviado.value -> item {
                Column(Modifier.fillMaxWidth().padding(vertical = 48.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The title and message depend only on which of the two flags is set.
                    Text(
                        if (pedidoEnviado.value) "✅ Pedido N° ${numeroPedidoGenerado.value}" else "📲 Solicitud enviada",
                        fontSize = 22.sp, fontWeight = FontWeight.Bold
                    )
                    Text(
                        if (pedidoEnviado.value) "Te avisamos cuando esté listo para retirar" else "El local te responde con los precios por el chat",
                        color = Color.Gray, fontSize = 14.sp, modifier = Modifier.padding(vertical = 12.dp)
                    )
                    // The business stays chosen, so the next order starts again on its products.
                    Button(onClick = {
                        carrito.value = emptyList()
                        nota.value = ""
                        pedidoEnviado.value = false
                        presupuestoEnviado.value = false
                    }) { Text("Hacer otro pedido") }
                }
            }
            mostrarResumen.value -> item {
                // Recomputed on each composition: 1.5 kg at 2000 and 3 units at 100 give 1.5 ×
                // 2000 + 3 × 100 = 3300, and points add up the same way from puntosPorUnidad.
                val total = carrito.value.sumOf { it.producto.precio * it.cantidad }
                val totalPuntos = carrito.value.sumOf { it.producto.puntosPorUnidad * it.cantidad }
                // Receives the totals along with the states it may change, so the summary's
                // controls act on this tab's state directly.
                val contenido = NuevoPedidoTabColumnContent(
                    totalPuntos, esPresupuesto, carrito, total, medioPago, nota, uid, mostrarResumen, enviando,
                    negocioSeleccionado, presupuestoEnviado, numeroPedidoGenerado, pedidoEnviado
                )
                Card(shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                    // Invoked directly with the card's ColumnScope.
                    contenido(this)
                }
            }
            else -> {
                // The header comes first on the choosing screen, whether or not a business is
                // chosen.
                item { NuevoPedidoTabItem(esPresupuesto, carrito) }
                if (negocio == null) {
                    item { Text("Elegí un negocio", fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 8.dp)) }
                    // SeleccionarNegocio builds the click handler from the option and the
                    // selection state.
                    items(negocios, key = { it.id }) { opcion ->
                        Card(
                            modifier = Modifier.fillMaxWidth().clickable(onClick = SeleccionarNegocio(opcion, negocioSeleccionado)),
                            shape = RoundedCornerShape(14.dp),
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                        ) {
                            Text(opcion.nombre, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(16.dp))
                        }
                    }
                } else {
                    item {
                        Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(negocio.nombre, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                            // Changing business empties the cart, since its items are products of
                            // the previous business.
                            TextButton(onClick = {
                                negocioSeleccionado.value = null
                                carrito.value = emptyList()
                            }) { Text("Cambiar de negocio") }
                        }
                    }
                    // Read from the cart on each composition; 0.0 when the product is not in it.
                    items(productos, key = { it.id }) { producto ->
                        val cantidad = carrito.value.find { it.producto.id == producto.id }?.cantidad ?: 0.0
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                        ) {
                            Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(Modifier.weight(1f)) {
                                    Text(producto.nombre, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
                                    if (!esPresupuesto.value) {
                                        Text("$" + "%.2f".format(producto.precio) + " / ${producto.unidad}", color = Color.Gray, fontSize = 13.sp)
                                    }
                                }
                                // Disabled at zero, so cambiarCantidad is never asked to take a
                                // product below nothing.
                                TextButton(onClick = { cambiarCantidad(producto, -1) }, enabled = cantidad > 0) {
                                    // The minus glyph gets a spoken description that names the
                                    // product.
                                    Text("−", fontSize = 18.sp, modifier = Modifier.semantics { contentDescription = "Quitar ${producto.nombre}" })
                                }
                                // Products sold by kg or litro show the decimal amount, as "1.5
                                // kg"; others show the whole count, as "3".
                                Text(if (producto.unidad == "kg" || producto.unidad == "litro") "$cantidad ${producto.unidad}" else "${cantidad.toInt()}", fontSize = 14.sp)
                                // Each tap adds one step through cambiarCantidad, adding the
                                // product to the cart on the first one.
                                TextButton(onClick = { cambiarCantidad(producto, 1) }) {
                                    Text("+", fontSize = 18.sp, modifier = Modifier.semantics { contentDescription = "Agregar ${producto.nombre}" })
                                }
                            }
                        }
                    }
                    // The review button appears only when the cart has items; its label follows
                    // quote mode.
                    if (carrito.value.isNotEmpty()) item {
                        Button(onClick = { mostrarResumen.value = true }, modifier = Modifier.fillMaxWidth()) {
                            Text(if (esPresupuesto.value) "Revisar presupuesto" else "Revisar pedido")
                        }
                    }
                }
            }
        }
    }
}
