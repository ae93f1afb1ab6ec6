/*
 * Opens the Chat tab for a customer with points at one shop and checks the chat window against the
 * store. The chat id is the shop id and the customer id joined by an underscore. One test checks
 * that reopening a chat leaves its existing document as it is. The other checks that messages
 * written elsewhere arrive live, and that sending adds a message and updates ultimo_mensaje.
 */
package com.almebex.cliente

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.google.firebase.firestore.FieldValue
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test

class ChatTest {
    @get:Rule
    val rule = createComposeRule()

    private val negocio = nuevoId("neg")
    private lateinit var chatId: String

    @Before
    fun abrirChat() {
        // nuevoCliente signs this customer in and returns its uid, so the chat id can be built
        // before the app opens.
        chatId = "${negocio}_${nuevoCliente(negocio to "Panadería")}"
        rule.abrirApp()
        rule.pestana("Chat").performClick()
    }

    @Test
    fun tocarElNegocioCreaElChatUnaSolaVez() {
        rule.onNodeWithText("100 puntos").performClick()
        assertEquals("Panadería", leer("chats/$chatId").getString("negocio_nombre"))
        rule.onNodeWithText("Escribí un mensaje").assertExists()

        // A last message written outside the app: if the second tap rewrote the chat document
        // without it, the final check would fail.
        documento("chats/$chatId").update(mapOf("ultimo_mensaje" to "¿Qué tal?"))
        rule.onNodeWithContentDescription("Volver").performClick()
        rule.onNodeWithText("¿Qué tal?").assertExists()
        rule.onNodeWithText("100 puntos").performClick()
        rule.onNodeWithText("Escribí un mensaje").assertExists()
        assertEquals("¿Qué tal?", leer("chats/$chatId").getString("ultimo_mensaje"))
    }

    @Test
    fun losMensajesLleganEnVivoYEnviarActualizaElChat() {
        rule.onNodeWithText("100 puntos").performClick()
        rule.onNodeWithText("Enviar").assertIsNotEnabled()

        documento("chats/$chatId").collection("mensajes").add(
            mapOf("texto" to "Hoy hay facturas", "enviado_por" to "negocio", "fecha" to FieldValue.serverTimestamp())
        )
        rule.onNodeWithText("Hoy hay facturas").assertExists()

        rule.onNodeWithText("Escribí un mensaje").performTextInput("Hola")
        rule.onNodeWithText("Enviar").assertIsEnabled().performClick()
        rule.onNodeWithText("Enviar").assertIsNotEnabled()
        // Ordered by fecha, so the shop's message, written first, comes before the customer's.
        val mensajes = consultar(documento("chats/$chatId").collection("mensajes").orderBy("fecha"))
        assertEquals(listOf("negocio" to "Hoy hay facturas", "cliente" to "Hola"), mensajes.map { it.getString("enviado_por") to it.getString("texto") })
        assertEquals("Hola", leer("chats/$chatId").getString("ultimo_mensaje"))

        rule.onNodeWithContentDescription("Volver").performClick()
        rule.onNodeWithText("Hola").assertExists()
    }
}
