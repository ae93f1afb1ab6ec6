/*
 * Returns the Firestore success callback, which selects a new ChatItem for the chat just written,
 * with the same empty last message.
 */
package com.almebex.cliente

import androidx.compose.runtime.MutableState

internal fun OpenChatOnSuccess(chatId: String, negocio: NegocioConPuntos, chatSeleccionado: MutableState<ChatItem?>): (Void?) -> Unit = {
    setChatSeleccionado(
        chatSeleccionado,
        ChatItem(
            chatId = chatId,
            negocioId = negocio.negocioId,
            negocioNombre = negocio.negocioNombre,
            ultimoMensaje = ""
        )
    )
}
