/*
 * Returns a click handler that makes an existing chat the selected one.
 */
package com.almebex.cliente

import androidx.compose.runtime.MutableState

internal fun SelectChatAction(chat: ChatItem, chatSeleccionado: MutableState<ChatItem?>): () -> Unit = {
    setChatSeleccionado(chatSeleccionado, chat)
}
