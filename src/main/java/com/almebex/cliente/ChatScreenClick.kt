package com.almebex.cliente

import androidx.compose.runtime.MutableState
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Opens the customer's chat with the business, creating it first when there is none yet; an
 * existing chat is opened as it is.
 */
fun ChatScreenClick(negocio: NegocioConPuntos, uid: String, db: FirebaseFirestore, chatSeleccionado: MutableState<ChatItem?>) {
    // The chat id is {negocioId}_{uid}, which allows one chat per customer and business. The read
    // is asynchronous, and a failed read opens nothing.
    db.collection("chats").document("${negocio.negocioId}_$uid").get().addOnSuccessListener { doc ->
        if (doc.exists()) setChatSeleccionado(chatSeleccionado, leerChatItem(doc))
        else CreateChatAction(negocio, uid, db, chatSeleccionado)()
    }
}
