package com.almebex.cliente

import androidx.compose.runtime.MutableState

/**
 * Opens the given chat in the Chat tab.
 */
fun setChatSeleccionado(chatSeleccionado: MutableState<ChatItem?>, chat: ChatItem) {
    // VentanaChat's back button sets this state back to null.
    chatSeleccionado.value = chat
}
