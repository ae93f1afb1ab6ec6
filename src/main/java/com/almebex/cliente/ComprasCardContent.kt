/*
 * Renders one receipt from a loosely typed map. invoke reads each field with a safe cast and a
 * fallback, then picks a title from tipo. It lays out a coloured header with the business data and
 * a list of items. Non-exchange receipts also get the total and the payment method, followed by a
 * points card and a close button. The only state touched is comprobanteSeleccionado, which the
 * caller owns and the close button sets to null; the logo, the points block, the button label and
 * colour parsing are handed to ComprasLogo, ComprasPuntos, ComprasCerrarContent and parseColor.
 */
package com.almebex.cliente

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * comp holds the receipt data keyed by snake_case names; comprobanteSeleccionado is the caller's
 * selection, which this class only clears.
 */
class ComprasCardContent(private val comp: Map<String, Any?>, private val comprobanteSeleccionado: MutableState<Map<String, Any?>?>) {
    /**
     * Each recomposition rereads comp from scratch, so nothing parsed here is kept between frames.
     */
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        // Each field falls back when its key is missing or holds another type, so an empty map
        // still renders a purchase receipt from "Negocio" with a zero total; the colour string
        // goes to parseColor with a fixed hex default.
        val color     = parseColor(comp["negocio_color"] as? String ?: "#6366f1")
        val logo      = comp["negocio_logo"] as? String ?: ""
        val nombre    = comp["negocio_nombre"] as? String ?: "Negocio"
        val direccion = comp["negocio_direccion"] as? String ?: ""
        val telefono  = comp["negocio_telefono"] as? String ?: ""
        val titular   = comp["negocio_titular"] as? String ?: ""
        val cuit      = comp["negocio_cuit"] as? String ?: ""
        val items     = comp["items"] as? List<Map<String, Any?>> ?: emptyList()
        // Any Number is accepted, so an Int 150 for total_monto becomes 150.0 and a Long 7 for
        // numero_factura stays 7.
        val total     = (comp["total_monto"] as? Number)?.toDouble() ?: 0.0
        val puntos    = (comp["total_puntos"] as? Number)?.toDouble() ?: 0.0
        val medioPago = comp["medio_pago"] as? String ?: "efectivo"
        val tipo      = comp["tipo"] as? String ?: "compra"
        // Any tipo other than "canje" or "nota_credito", including a missing one, is treated as a
        // purchase.
        val esCanje  = tipo == "canje"
        val numFact  = (comp["numero_factura"] as? Number)?.toLong() ?: 0L
        val esNC     = tipo == "nota_credito"
        val titulo   = when {
            esCanje -> "COMPROBANTE DE CANJE"
            esNC    -> "NOTA DE CRÉDITO"
            else    -> "COMPROBANTE DE COMPRA"
        }

        // The header gradient starts at the business colour and fades to 80% opacity, with only
        // the top corners rounded.
        Column {
            // Cabecera con el color y los datos del negocio
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(color, color.copy(alpha = 0.8f))), RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                    .padding(24.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Optional lines are emitted only when non-empty, so absent fields leave no
                    // blank gap; the logo card brings its 8 dp spacer with it.
                    if (logo.isNotEmpty()) {
                        Card(shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = Color.White)) {
                            ComprasLogo(logo)
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    Text(nombre, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    if (direccion.isNotEmpty()) Text(direccion, color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
                    if (telefono.isNotEmpty()) Text(telefono, color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
                    if (titular.isNotEmpty()) Text(titular, color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
                    if (cuit.isNotEmpty()) Text("CUIT: $cuit", color = Color.White.copy(alpha = 0.85f), fontSize = 12.sp)
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(titulo, color = Color.White.copy(alpha = 0.7f), fontSize = 10.sp, letterSpacing = 2.sp)
                    // The invoice number shows only when positive; a missing value falls back to 0
                    // and stays hidden.
                    if (numFact > 0L) {
                        Spacer(modifier = Modifier.height(2.dp))
                        Text("N° $numFact", color = Color.White.copy(alpha = 0.9f), fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            Column(modifier = Modifier.padding(20.dp)) {
                // Each item reads its own fields with the same kind of fallbacks, and a missing
                // unit counts as "unidad".
                items.forEach { item ->
                    val iNombre = item["nombre"] as? String ?: ""
                    val iCant   = (item["cantidad"] as? Number)?.toDouble() ?: 0.0
                    val iUnidad = item["unidad"] as? String ?: "unidad"
                    val iMonto  = (item["monto"] as? Number)?.toDouble() ?: 0.0
                    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(iNombre, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                            // Only "kg" and "litro" keep the decimal amount, e.g. 1.5 with "kg"
                            // shows "1.5 kg"; other units are truncated to a whole count, so 3.0
                            // shows "x3" and 2.7 shows "x2".
                            Text(if (iUnidad == "kg" || iUnidad == "litro") "$iCant $iUnidad" else "x${iCant.toInt()}", color = Color.Gray, fontSize = 12.sp)
                        }
                        // Prices use two decimals, so a monto of 12.5 shows "$12.50"; on an
                        // exchange every item reads "GRATIS" whatever its monto.
                        Text(if (esCanje) "GRATIS" else "$${String.format("%.2f", iMonto)}", fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
                             color = if (esCanje) Color(0xFF2E7D32) else Color.Black)
                    }
                    HorizontalDivider(color = Color(0xFFF3F4F6))
                }
                Spacer(modifier = Modifier.height(12.dp))
                // Exchanges get neither the money total nor the payment row; credit notes show
                // both, like purchases.
                if (!esCanje) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        Text("Total", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Text("$${String.format("%.2f", total)}", color = color, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        Text("Medio de pago", color = Color.Gray, fontSize = 13.sp)
                        // Two medio_pago codes have their own label; any other value, including
                        // the "efectivo" default, displays as "Efectivo".
                        Text(if (medioPago=="mercadopago") "Mercado Pago" else if (medioPago=="electronico") "Débito/Crédito" else "Efectivo", color = Color.Gray, fontSize = 13.sp)
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                // The points card uses a different background for exchanges and passes esCanje and
                // total_puntos to ComprasPuntos.
                Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = Color(if (esCanje) 0xFFFFF3E0 else 0xFFE8F5E9)), content = { ComprasPuntos(esCanje, puntos) })
                Spacer(modifier = Modifier.height(16.dp))
                // Cierra el comprobante seleccionado
                Button(onClick = { comprobanteSeleccionado.value = null }, modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp), colors = ButtonDefaults.buttonColors(containerColor = color), content = { ComprasCerrarContent() }
                )
            }
        }
    }
}
