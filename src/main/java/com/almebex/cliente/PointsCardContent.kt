/*
 * Draws the points row of a purchase card, with a two-line green caption on the left and the
 * purchase's total points on the right in large bold type.
 */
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

class PointsCardContent(private val compra: ResumenCompra) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // SpaceBetween together with fillMaxWidth pushes the caption to the start edge and the
        // number to the end edge, with both centered vertically.
        Row(
            modifier = Modifier.padding(20.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text("Puntos acumulados", color = Color(0xFF388E3C), fontSize = 13.sp)
                // Uses the first line's green at 70% alpha, so it reads as secondary text.
                Text("en esta compra", color = Color(0xFF388E3C).copy(alpha = 0.7f), fontSize = 12.sp)
            }
            // "%.0f" rounds totalPuntos to a whole number before the "+" is added, so 12.6 shows
            // as "+13".
            Text(
                "+${"%.0f".format(compra.totalPuntos)}",
                color = Color(0xFF2E7D32),
                fontSize = 38.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
