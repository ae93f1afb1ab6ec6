package com.almebex.cliente

import com.google.firebase.firestore.DocumentSnapshot

/**
 * A chats/{chatId} document as a ChatItem.
 */
fun leerChatItem(doc: DocumentSnapshot): ChatItem = ChatItem(
    chatId = doc.id,
    negocioId = doc.getString("negocio_id") ?: "",
    negocioNombre = doc.getString("negocio_nombre") ?: "",
    ultimoMensaje = doc.getString("ultimo_mensaje") ?: ""
)
