/*
 * Draws one lazy-list entry as a rounded, clickable card for the business at index.
 * ChatScreenCardContent fills the card, and a tap passes the business, uid, Firestore handle and
 * selection state to ChatScreenClick.
 */
package com.almebex.cliente

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.google.firebase.firestore.FirebaseFirestore

@Composable
internal fun LazyItemScope.ChatScreenItem(
    index: Int,
    items: List<NegocioConPuntos>,
    uid: String,
    db: FirebaseFirestore,
    chatSeleccionado: MutableState<ChatItem?>
) {
    // The caller must pass an index within items, or this lookup throws.
    val negocio = items[index]

    // The click lambda is remembered per negocio, uid and db, so recomposition reuses it while
    // those stay equal.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(
            onClick = remember(negocio, uid, db) { { ChatScreenClick(negocio, uid, db, chatSeleccionado) } }
        ),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        content = { ChatScreenCardContent(negocio) }
    )
}
