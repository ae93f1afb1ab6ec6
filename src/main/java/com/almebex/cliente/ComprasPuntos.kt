package com.almebex.cliente

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The receipt's points card: the points a canje spent, in the orange of its card, or for any other
 * receipt the points it earned, as PointsCardContent draws them.
 */
@Composable
fun ColumnScope.ComprasPuntos(esCanje: Boolean, puntos: Double) {
    // Every receipt that is not a canje gets the earned-points card, nota de crédito included.
    if (!esCanje) {
        // The content is called directly with this scope, as NavigationBarContent is in
        // AppCliente.
        PointsCardContent(ResumenCompra(totalPuntos = puntos))(this)
        return
    }
    Row(
        modifier = Modifier.padding(20.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text("Puntos canjeados", color = Color(0xFFE65100), fontSize = 13.sp)
            Text("en este canje", color = Color(0xFFE65100).copy(alpha = 0.7f), fontSize = 12.sp)
        }
        // The minus sign is put before the rounded value, so 120 spent shows as "-120".
        Text("-${"%.0f".format(puntos)}", color = Color(0xFFBF360C), fontSize = 38.sp, fontWeight = FontWeight.Bold)
    }
}
