/*
 * Shows a tappable green card in a lazy list telling the user which business queue they are in.
 * The business name is looked up by id in the given list, and tapping the card passes that id to
 * the callback.
 */
package com.almebex.cliente

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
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
 * The list, the current queue id and the tap callback are fixed when the object is built. The
 * invoke operator is an extension on LazyItemScope, so the instance can be called like a function
 * inside a lazy item.
 */
class FilaNegocioItem(
    private val negociosConPuntos: List<NegocioConPuntos>,
    private val filaActualNegocioId: String,
    private val onVerFila: (String) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // If several entries share the id, the first one wins. If none match, the text falls back,
        // so an absent id gives "Estás en la fila de el local".
        val negocioNombre = negociosConPuntos.firstOrNull { it.negocioId == filaActualNegocioId }?.negocioNombre ?: "el local"
        Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            // The whole card is clickable. It passes the queue id rather than the matched entry,
            // so tapping still works when no name was found.
            Card(
                modifier = Modifier.fillMaxWidth().clickable { onVerFila(filaActualNegocioId) },
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFFE8F5E9)),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.size(10.dp).clip(CircleShape).background(Color(0xFF4CAF50)))
                    Spacer(Modifier.width(10.dp))
                    // weight(1f) gives this column the width left in the row, which keeps the
                    // arrow at the right edge.
                    Column(Modifier.weight(1f)) {
                        Text(
                            text = "Estás en la fila de $negocioNombre",
                            fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1B5E20)
                        )
                        Text(
                            text = "Tocá para ver tu posición",
                            fontSize = 12.sp, color = Color(0xFF388E3C)
                        )
                    }
                    // The icon has no content description because the two texts already carry the
                    // message.
                    Icon(Icons.Default.ArrowForward, contentDescription = null, tint = Color(0xFF2E7D32))
                }
            }
        }
    }
}
