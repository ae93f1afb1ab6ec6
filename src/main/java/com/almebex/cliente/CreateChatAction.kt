/*
 * Builds a click handler that writes a chat document for a business and user to Firestore, then
 * selects that chat once the write succeeds.
 */
package com.almebex.cliente

import androidx.compose.runtime.MutableState
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore

internal fun CreateChatAction(
    negocio: NegocioConPuntos,
    uid: String,
    db: FirebaseFirestore,
    chatSeleccionado: MutableState<ChatItem?>
): () -> Unit = {
    // One chat document per business and user pair
    val chatId = "${negocio.negocioId}_$uid"
    db.collection("chats").document(chatId).set(
        mapOf(
            "negocio_id" to negocio.negocioId,
            "negocio_nombre" to negocio.negocioNombre,
            "usuario_id" to uid,
            "ultimo_mensaje" to "",
            "creado_en" to Timestamp.now()
        )
    ).addOnSuccessListener(OpenChatOnSuccess(chatId, negocio, chatSeleccionado))
}
