/*
 * Shows one chat: its messages are read live from the chat document's mensajes subcollection in
 * fecha order, with a field below for writing a new one. The listener comes from rememberConsulta
 * keyed on chatId, so it is rebuilt only when another chat is shown, and each snapshot replaces
 * the whole list. Sending writes the message and the chat's ultimo_mensaje in one batch, then
 * clears the field. The back button sets the shared chatSeleccionado to null, the same state that
 * setChatSeleccionado fills to open a chat.
 */
package com.almebex.cliente

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

/**
 * The chat window: the messages of one chat, live, the customer's own on the right, and a field
 * to send a new one.
 */
@Composable
fun VentanaChat(chat: ChatItem, chatSeleccionado: MutableState<ChatItem?>) {
    val db = FirebaseFirestore.getInstance()
    val chatRef = db.collection("chats").document(chat.chatId)
    // A new Query is built on every recomposition, but rememberConsulta only uses it when chatId
    // changes. A missing texto or enviado_por becomes an empty string, so such a message is shown
    // on the left.
    val mensajes = rememberConsulta(chat.chatId, chatRef.collection("mensajes").orderBy("fecha")) {
        MensajeChat(it.id, it.getString("texto") ?: "", it.getString("enviado_por") ?: "")
    }
    val listState = rememberLazyListState()
    var texto by remember { mutableStateOf("") }

    // Keyed on the count, so it reruns when a message is added or removed, not when one is edited
    // in place.
    LaunchedEffect(mensajes.value.size) { ScrollToLastMessage(listState, mensajes) }

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.primaryContainer).padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = { chatSeleccionado.value = null }) {
                Icon(Icons.Default.ArrowBack, contentDescription = "Volver")
            }
            Text(chat.negocioNombre, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The count and each row read mensajes.value afresh, so a new snapshot recomposes the
            // rows against the new list.
            items(
                mensajes.value.size,
                key = VentanaChatItemKey({ it.id }, mensajes.value),
                contentType = VentanaChatItemContentType(VentanaChatNullContentType, mensajes.value)
            ) { index ->
                val mensaje = mensajes.value[index]
                // Only the exact value that the send button writes, cliente, counts as the
                // customer's own; negocio, any other value or a missing field goes on the left.
                val propio = mensaje.enviadoPor == "cliente"
                Box(Modifier.fillMaxWidth(), contentAlignment = if (propio) Alignment.CenterEnd else Alignment.CenterStart) {
                    Text(
                        mensaje.texto,
                        color = if (propio) Color.White else Color.Black,
                        fontSize = 14.sp,
                        modifier = Modifier
                            .background(if (propio) MaterialTheme.colorScheme.primary else Color(0xFFF3F4F6), RoundedCornerShape(14.dp))
                            .padding(horizontal = 14.dp, vertical = 10.dp)
                    )
                }
            }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = texto,
                onValueChange = { texto = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Escribí un mensaje") },
                maxLines = 3,
                shape = RoundedCornerShape(12.dp)
            )
            // Both writes commit together or not at all, and update fails on a chat document that
            // does not exist, so the chat must be created before this window sends. The commit is
            // not awaited: the field is cleared at once, which disables the button again, whether
            // or not the write succeeds.
            Button(
                onClick = {
                    db.batch()
                        .set(chatRef.collection("mensajes").document(), mapOf(
                            "texto" to texto,
                            "enviado_por" to "cliente",
                            "fecha" to FieldValue.serverTimestamp()
                        ))
                        .update(chatRef, mapOf("ultimo_mensaje" to texto))
                        .commit()
                    texto = ""
                },
                enabled = texto.isNotBlank(),
                modifier = Modifier.padding(start = 8.dp)
            ) { Text("Enviar") }
        }
    }
}
