/*
 * Holds the selected chat in local state. While it is set, the whole tab is replaced by
 * VentanaChat, which gets the same state so it can clear it and return to the list. Otherwise the
 * tab lists the chats whose usuario_id is the customer and, below them, every business with
 * points; those rows go through ChatScreenItem with the shared db and selection state.
 */
package com.almebex.cliente

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Tab 3: the customer's chats and businesses; a chat, or a business to start one with, opens the
 * chat window.
 */
@Composable
fun ChatTab(uid: String) {
    val db = FirebaseFirestore.getInstance()
    // Because it is remembered here, the open chat is lost when the tab leaves composition, as on
    // switching to another tab.
    val chatSeleccionado = remember { mutableStateOf<ChatItem?>(null) }
    val chat = chatSeleccionado.value
    if (chat != null) {
        VentanaChat(chat, chatSeleccionado)
        // Returning early means neither query below is composed while a chat is open.
        return
    }
    // The rows are keyed by chatId, which leerChatItem takes from the document id, so the keys are
    // unique.
    val chats by rememberConsulta(uid, db.collection("chats").whereEqualTo("usuario_id", uid), ::leerChatItem)
    val negocios by rememberNegociosConPuntos(uid)

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { Text("Chats", fontSize = 22.sp, fontWeight = FontWeight.Bold) }
        items(chats, key = { it.chatId }) { item ->
            Card(onClick = SelectChatAction(item, chatSeleccionado), modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp)) {
                ChatCardContent(item)
            }
        }
        item { Text("Escribile a un negocio", fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 8.dp)) }
        // This overload takes a count and index-based key and content-type functions built from
        // the business list; ChatScreenItem draws each row from its index.
        items(
            negocios.size,
            key = ChatScreenItemKey({ it.negocioId }, negocios),
            contentType = ChatScreenItemContentType({ null }, negocios)
        ) { ChatScreenItem(it, negocios, uid, db, chatSeleccionado) }
    }
}
