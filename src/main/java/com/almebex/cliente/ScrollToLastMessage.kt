/*
 * Animates a lazy list so its last chat message comes into view.
 */
package com.almebex.cliente

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

internal suspend fun ScrollToLastMessage(
    listState: LazyListState,
    mensajes: MutableState<List<MensajeChat>>
) {
    // Skipped on an empty list, where size - 1 would be -1.
    if (mensajes.value.isNotEmpty()) {
        listState.animateScrollToItem(mensajes.value.size - 1)
    }
}
