/*
 * Draws one chat row inside a column: a round avatar with the business's first letter, then the
 * business name above a one-line preview of the last message, then a trailing arrow.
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

@Composable
internal fun ColumnScope.ChatCardContent(chat: ChatItem) {
    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(48.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer), contentAlignment = Alignment.Center) {
            // An empty business name has no first character, so the avatar falls back to "N"; a
            // name such as "Panadería" shows "P".
            Text(chat.negocioNombre.firstOrNull()?.toString() ?: "N", fontSize = 18.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
        }
        Spacer(Modifier.width(14.dp))
        // Weight 1f gives the text column all the width left after the 48 dp avatar, the 14 dp gap
        // and the arrow, which pushes the arrow to the far end.
        Column(modifier = Modifier.weight(1f)) {
            Text(chat.negocioNombre, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
            // A new chat stores an empty last message, so it shows the placeholder "Sin mensajes"
            // instead of a blank line.
            Text(
                if (chat.ultimoMensaje.isEmpty()) "Sin mensajes" else chat.ultimoMensaje,
                fontSize = 13.sp,
                color = Color.Gray,
                maxLines = 1
            )
        }
        Text("→", fontSize = 18.sp, color = Color.LightGray)
    }
}
