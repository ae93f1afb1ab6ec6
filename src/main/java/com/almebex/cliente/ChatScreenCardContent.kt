/*
 * Builds the row only from the NegocioConPuntos it is given, reading no data and handling no
 * clicks, so the card that wraps it supplies the tap. It is declared on ColumnScope so it can sit
 * directly inside a Card's content.
 */
package com.almebex.cliente

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Card row for one of the customer's businesses, in the look of ChatCardContent: an initial avatar,
 * then name and points, then an arrow.
 */
@Composable
fun ColumnScope.ChatScreenCardContent(negocio: NegocioConPuntos) {
    // The padding is on the Row itself, giving a 16 dp inset inside the card around the avatar,
    // the text and the arrow.
    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // The clip comes before the background, so the fill takes the round 48 dp shape.
        Box(modifier = Modifier.size(48.dp).clip(CircleShape).background(MaterialTheme.colorScheme.secondaryContainer), contentAlignment = Alignment.Center) {
            // The first character of the name is shown as it is, without changing case; an empty
            // name shows "N".
            Text(negocio.negocioNombre.firstOrNull()?.toString() ?: "N", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.secondary)
        }
        Spacer(Modifier.width(14.dp))
        // The weighted column takes all width left after the avatar, spacer and arrow, which
        // pushes the arrow to the right edge.
        Column(modifier = Modifier.weight(1f)) {
            Text(negocio.negocioNombre, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
            // Points are rounded to whole numbers and kept to a single line.
            Text("${"%.0f".format(negocio.puntos)} puntos", fontSize = 13.sp, color = Color.Gray, maxLines = 1)
        }
        Text("→", fontSize = 18.sp, color = Color.LightGray)
    }
}
