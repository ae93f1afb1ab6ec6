/*
 * Renders the confirmation step of a new purchase in one of two modes, a priced order or a quote
 * request, chosen by esPresupuesto. All inputs and outputs are shared MutableState holders, so
 * edits to the payment method and note, and the closing of the summary, go straight back to the
 * caller's state. The confirm button either writes the quote into a Firestore chat for the
 * selected business or reserves a per-business order number in a transaction and then stores the
 * order. The enviando flag is raised before any network call and lowered on every success or
 * failure callback, which blocks duplicate submissions. On success the summary closes and
 * presupuestoEnviado or pedidoEnviado is set for the caller to react to.
 */
package com.almebex.cliente

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.firebase.firestore.FirebaseFirestore

/**
 * Content of the order summary card: lists the cart, the payment method and the note,
 * and sends either the order or the quote request.
 */
internal class NuevoPedidoTabColumnContent(
    private val totalPuntos: Double,
    private val esPresupuesto: MutableState<Boolean>,
    private val carrito: MutableState<List<ItemCarrito>>,
    private val total: Double,
    private val medioPago: MutableState<String>,
    private val nota: MutableState<String>,
    private val uid: String,
    private val mostrarResumen: MutableState<Boolean>,
    private val enviando: MutableState<Boolean>,
    private val negocioSeleccionado: MutableState<NegocioSimple?>,
    private val presupuestoEnviado: MutableState<Boolean>,
    private val numeroPedidoGenerado: MutableState<Long>,
    private val pedidoEnviado: MutableState<Boolean>,
) {

    /**
     * Reads every state holder while composing, so a change to any of them, such as the mode, the
     * cart or enviando, recomposes the whole card.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(modifier = Modifier.padding(24.dp)) {
            Text(
                if (esPresupuesto.value) "Confirmá tu presupuesto" else "Confirmá tu pedido",
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            if (esPresupuesto.value) {
                Spacer(Modifier.height(8.dp))
                Text("El local te enviará los precios por el chat.", color = Color(0xFF6366F1), fontSize = 13.sp)
            }
            Spacer(Modifier.height(16.dp))
            // Quantities in kg or litro are shown as the raw Double with their unit, for example
            // 1.5 kg; any other unit is truncated to a whole number, so 2.0 shows as 2 and 2.7
            // also shows as 2.
            for (carritoItem in carrito.value) {
                val cantidad = if (carritoItem.producto.unidad == "kg" || carritoItem.producto.unidad == "litro") {
                    "${carritoItem.cantidad} ${carritoItem.producto.unidad}"
                } else {
                    carritoItem.cantidad.toInt().toString()
                }
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 5.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text("${carritoItem.producto.nombre} ×$cantidad", Modifier.weight(1f), fontSize = 14.sp)
                    if (!esPresupuesto.value) {
                        // Each line price is computed here as unit price times quantity, for
                        // example 150.0 × 1.5 = 225.00. In quote mode it is hidden because the
                        // business sends prices through the chat.
                        Text("$" + "%.2f".format(carritoItem.producto.precio * carritoItem.cantidad), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
            HorizontalDivider(Modifier.padding(vertical = 12.dp))
            // The total, points and payment method appear only for orders. A quote request carries
            // none of them.
            if (!esPresupuesto.value) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text("Total", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text("$" + "%.2f".format(total), color = MaterialTheme.colorScheme.primary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
                // The points line is hidden when totalPuntos is zero or negative.
                if (totalPuntos > 0.0) {
                    Text("+${"%.1f".format(totalPuntos)} puntos al retirar", color = Color(0xFF4CAF50), fontSize = 12.sp)
                }
                Spacer(Modifier.height(16.dp))
                Text("Medio de pago", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Each chip writes its stored key, efectivo or mercadopago, into medioPago,
                    // and a chip shows as selected only when that key matches exactly. If
                    // medioPago holds any other value, no chip is selected.
                    for ((valor, texto) in listOf("efectivo" to "💵 Efectivo", "mercadopago" to "💳 Mercado Pago")) {
                        FilterChip(
                            selected = medioPago.value == valor,
                            onClick = { medioPago.value = valor },
                            label = { Text(texto) }
                        )
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            // The same nota state serves both modes. A quote appends it to the chat message, and
            // an order stores it in the nota field.
            OutlinedTextField(
                value = nota.value,
                onValueChange = { nota.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (esPresupuesto.value) "Detalles adicionales (opcional)" else "Nota para el local (opcional)") },
                placeholder = { Text(if (esPresupuesto.value) "Ej: marca preferida" else "Ej: retiro a la tarde") },
                maxLines = 2,
                shape = RoundedCornerShape(12.dp),
            )
            Spacer(Modifier.height(20.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Going back only hides the summary. The cart, note and payment method keep their
                // values.
                OutlinedButton(
                    onClick = { mostrarResumen.value = false },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Text("Volver")
                }
                Button(
                    onClick = onClick@{
                        // Ignore repeated taps while a submission is in progress
                        if (enviando.value) return@onClick
                        // The flag is set before any other work, so a second tap in the same frame
                        // hits the guard above even before the button is disabled on
                        // recomposition.
                        enviando.value = true
                        // With no business selected, the flag is cleared and nothing is sent or
                        // reported.
                        val negocio: NegocioSimple = negocioSeleccionado.value ?: run {
                            enviando.value = false
                            return@onClick
                        }

                        val db = FirebaseFirestore.getInstance()

                        if (esPresupuesto.value) {
                            // Builds one bullet line per cart item, for example "• Pan: 3 unid."
                            // or "• Queso: 0.5 kg", joined with newlines.
                            val lineas = carrito.value.joinToString("\n") { item ->
                                val cantidad = if (item.producto.unidad == "kg" || item.producto.unidad == "litro")
                                    "${item.cantidad} ${item.producto.unidad}"
                                else
                                    "${item.cantidad.toInt()} unid."
                                "• ${item.producto.nombre}: $cantidad"
                            }

                            // The note block is added only when the note is not empty, so a blank
                            // note leaves the message ending at the item list.
                            val textoMensaje = "📋 *SOLICITUD DE PRESUPUESTO*\n\n$lineas" +
                                    if (nota.value.isNotEmpty()) "\n\n📝 ${nota.value}" else ""

                            // The chat id is built only from the business id and the user id, so
                            // each client has one chat per business, and later quote requests
                            // reuse it.
                            val chatId = "${negocio.id}_$uid"
                            val chatRef = db.collection("chats").document(chatId)

                            // The chat document is read first only to choose between creating it
                            // and updating it. The chat write and the new message are then
                            // committed together in one batch.
                            chatRef.get().addOnSuccessListener { snap ->
                                val batch = db.batch()

                                // A new chat gets full metadata, including creado_en, which is
                                // written only here. The preview in ultimo_mensaje is the first 60
                                // characters of the message.
                                if (!snap.exists()) {
                                    batch.set(chatRef, mapOf(
                                        "negocio_id" to negocio.id,
                                        "negocio_nombre" to negocio.nombre,
                                        "usuario_id" to uid,
                                        "finalizado" to false,
                                        "ultimo_mensaje" to textoMensaje.take(60),
                                        "ultimo_enviado_por" to "cliente",
                                        "leido_por_negocio" to false,
                                        "creado_en" to com.google.firebase.firestore.FieldValue.serverTimestamp(),
                                        "actualizado_en" to com.google.firebase.firestore.FieldValue.serverTimestamp()
                                    ))
                                } else {
                                    // An existing chat is reopened by setting finalizado to false
                                    // and marked unread for the business. Its creado_en and
                                    // identity fields are left as they are.
                                    batch.update(chatRef, mapOf(
                                        "finalizado" to false,
                                        "ultimo_mensaje" to textoMensaje.take(60),
                                        "ultimo_enviado_por" to "cliente",
                                        "leido_por_negocio" to false,
                                        "actualizado_en" to com.google.firebase.firestore.FieldValue.serverTimestamp()
                                    ))
                                }
                                // document() with no id generates a new random message id under
                                // the chat's mensajes subcollection.
                                val mensajeRef = db.collection("chats").document(chatId)
                                    .collection("mensajes").document()

                                batch.set(mensajeRef, mapOf(
                                    "texto" to textoMensaje,
                                    "enviado_por" to "cliente",
                                    "es_presupuesto" to true,
                                    "fecha" to com.google.firebase.firestore.FieldValue.serverTimestamp()
                                ))

                                // Only a committed batch closes the summary and sets
                                // presupuestoEnviado. A failure just re-enables the button and
                                // keeps the summary open for a retry.
                                batch.commit()
                                    .addOnSuccessListener {
                                        enviando.value = false
                                        mostrarResumen.value = false
                                        presupuestoEnviado.value = true
                                    }
                                    .addOnFailureListener {
                                        enviando.value = false
                                    }

                            }.addOnFailureListener {
                                // If reading the chat fails, no write is attempted, and only the
                                // sending flag is cleared.
                                enviando.value = false
                            }

                        } else {
                            // Item amounts and points are worked out on the client at submit time,
                            // for example precio 100 × cantidad 2 gives monto 200, and the result
                            // is stored as a snapshot inside the order.
                            val items = carrito.value.map { item ->
                                mapOf(
                                    "nombre" to item.producto.nombre,
                                    "cantidad" to item.cantidad,
                                    "unidad" to item.producto.unidad,
                                    "precio" to item.producto.precio,
                                    "monto" to item.producto.precio * item.cantidad,
                                    "puntos" to item.producto.puntosPorUnidad * item.cantidad
                                )
                            }

                            // Each business has its own counter document, so order numbers run
                            // separately per business.
                            val contadorRef = db.collection("negocios")
                                .document(negocio.id)
                                .collection("config").document("pedidos")

                            // Reserve the next order number atomically
                            db.runTransaction { tx ->
                                val snap = tx.get(contadorRef)
                                // A missing counter document or field counts as 0, so a business's
                                // first order gets number 1.
                                val ultimo = if (snap.exists())
                                    snap.getLong("ultimo_numero") ?: 0L else 0L
                                val nuevo = ultimo + 1L
                                // Merge keeps any other fields in the config document and replaces
                                // only ultimo_numero.
                                tx.set(contadorRef, mapOf("ultimo_numero" to nuevo),
                                    com.google.firebase.firestore.SetOptions.merge())
                                // The transaction returns the new number. Firestore reruns the
                                // transaction if the counter changes at the same time, so two
                                // clients do not both get the same number.
                                nuevo
                            }.addOnSuccessListener { nroPedido ->
                                numeroPedidoGenerado.value = nroPedido
                                db.collection("pedidos").add(mapOf(
                                    "negocio_id" to negocio.id,
                                    "negocio_nombre" to negocio.nombre,
                                    "usuario_id" to uid,
                                    "items" to items,
                                    "total_monto" to total,
                                    "medio_pago" to medioPago.value,
                                    "nota" to nota.value,
                                    "estado" to "pendiente",
                                    "numero_pedido" to nroPedido,
                                    "fecha" to com.google.firebase.firestore.FieldValue.serverTimestamp()
                                )).addOnSuccessListener {
                                    // Only after the order is stored does the summary close and
                                    // pedidoEnviado become true. numeroPedidoGenerado was already
                                    // set once the transaction succeeded.
                                    enviando.value = false
                                    mostrarResumen.value = false
                                    pedidoEnviado.value = true
                                }.addOnFailureListener {
                                    enviando.value = false
                                }

                            }.addOnFailureListener {
                                // If the number reservation fails, no order is written, and only
                                // the sending flag is cleared.
                                enviando.value = false
                            }
                        }
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !enviando.value,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (esPresupuesto.value) Color(0xFF6366F1) else MaterialTheme.colorScheme.primary
                    )
                ) {
                    // While a submission is pending, the label is replaced by a small spinner. The
                    // button is also disabled through enabled.
                    if (enviando.value) {
                        CircularProgressIndicator(Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
                    } else {
                        val label = if (esPresupuesto.value)
                            "📲 Enviar solicitud de presupuesto" else "✅ Confirmar pedido"
                        Text(label, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
