/*
 * Checks ordering from the Pedido tab against one shop with two products: a unit product at 350
 * and a per-kg product at 2400.5. An order goes to pedidos and is numbered by the shop's counter.
 * A budget request instead becomes a message in the chat shopId_uid, created once and then
 * updated. Switching between the two modes empties the cart. The shop's name is its id, so it can
 * be found in a list that also holds other tests' shops.
 */
package com.almebex.cliente

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.google.firebase.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test

class PedidoTest {
    @get:Rule
    val rule = createComposeRule()

    private val negocio = nuevoId("neg")
    private lateinit var uid: String

    @Before
    fun abrirPedido() {
        uid = nuevoCliente(negocio to negocio)
        escribir("negocios/$negocio/productos/medialuna", "nombre" to "Medialuna", "precio" to 350, "unidad" to "unidad", "puntos_por_unidad" to 0.35)
        escribir("negocios/$negocio/productos/pan", "nombre" to "Pan", "precio" to 2400.5, "unidad" to "kg", "puntos_por_unidad" to 2.4)
        rule.abrirApp()
        rule.pestana("Pedido").performClick()
    }

    private fun llenarCarrito() {
        // Other tests' shops share the store: scroll the list to this one.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(negocio))
        rule.onNodeWithText(negocio).performClick()
        rule.onNodeWithContentDescription("Agregar Medialuna").performClick()
        rule.onNodeWithContentDescription("Agregar Medialuna").performClick()
        // Two taps add two units of Medialuna; one tap on Pan adds 0.5 kg, as the review rows
        // show.
        rule.onNodeWithContentDescription("Agregar Pan").performClick()
    }

    @Test
    fun unPedidoSeNumeraConElContadorDelNegocio() {
        llenarCarrito()
        rule.onNodeWithText("Revisar pedido").performClick()
        rule.onNodeWithText("Medialuna ×2").assertExists()
        rule.onNodeWithText("Pan ×0.5 kg").assertExists()
        // 2 × 350 + 0.5 × 2400.5 = 700 + 1200.25 = 1900.25.
        rule.onNodeWithText("$1900.25").assertExists()
        // Points are 2 × 0.35 + 0.5 × 2.4 = 1.9.
        rule.onNodeWithText("+1.9 puntos al retirar").assertExists()
        rule.onNodeWithText("💳 Mercado Pago").performClick()
        rule.onNodeWithText("Nota para el local (opcional)").performTextInput("A la tarde")
        rule.onNodeWithText("✅ Confirmar pedido").performClick()
        // The first order at a new shop gets number 1 from its counter.
        rule.onNodeWithText("✅ Pedido N° 1").assertExists()

        val pedido = consultar(db.collection("pedidos").whereEqualTo("usuario_id", uid)).single()
        assertEquals(1900.25, pedido.getDouble("total_monto")!!, 1e-9)
        assertEquals("mercadopago", pedido.getString("medio_pago"))
        assertEquals("A la tarde", pedido.getString("nota"))
        assertEquals("pendiente", pedido.getString("estado"))
        assertEquals(1L, pedido.getLong("numero_pedido"))
        // Quantities are stored as doubles, even for whole units.
        assertEquals(listOf("Medialuna" to 2.0, "Pan" to 0.5), (pedido.get("items") as List<Map<String, Any?>>).map { it["nombre"] to it["cantidad"] })

        rule.onNodeWithText("Hacer otro pedido").performClick()
        rule.onNodeWithContentDescription("Agregar Medialuna").performClick()
        rule.onNodeWithText("Revisar pedido").performClick()
        rule.onNodeWithText("✅ Confirmar pedido").performClick()
        rule.onNodeWithText("✅ Pedido N° 2").assertExists()
        // The second order takes 2, and the counter in negocios/<id>/config/pedidos keeps the last
        // number given.
        assertEquals(2L, leer("negocios/$negocio/config/pedidos").getLong("ultimo_numero"))
    }

    @Test
    fun unPresupuestoCreaElChatYDespuesLoActualiza() {
        rule.onNodeWithText("💬  Presupuesto").performClick()
        llenarCarrito()
        rule.onNodeWithText("Revisar presupuesto").performClick()
        // A budget request shows no price.
        rule.onNodeWithText("$1900.25").assertDoesNotExist()
        rule.onNodeWithText("📲 Enviar solicitud de presupuesto").performClick()
        rule.onNodeWithText("📲 Solicitud enviada").assertExists()

        val chatId = "${negocio}_$uid"
        val creado = leer("chats/$chatId").get("creado_en")
        assertTrue(creado is Timestamp)
        val mensaje = consultar(documento("chats/$chatId").collection("mensajes")).single()
        // The message lists each item with its quantity: whole units as unid., weights with their
        // unit.
        assertEquals("📋 *SOLICITUD DE PRESUPUESTO*\n\n• Medialuna: 2 unid.\n• Pan: 0.5 kg", mensaje.getString("texto"))
        assertEquals(true, mensaje.get("es_presupuesto"))

        rule.onNodeWithText("Hacer otro pedido").performClick()
        rule.onNodeWithContentDescription("Agregar Pan").performClick()
        rule.onNodeWithText("Revisar presupuesto").performClick()
        rule.onNodeWithText("📲 Enviar solicitud de presupuesto").performClick()
        assertEquals(2, consultar(documento("chats/$chatId").collection("mensajes")).size)
        val chat = leer("chats/$chatId")
        // A second request keeps the creation time and only replaces ultimo_mensaje with the new
        // text.
        assertEquals(creado, chat.get("creado_en"))
        assertEquals("📋 *SOLICITUD DE PRESUPUESTO*\n\n• Pan: 0.5 kg", chat.getString("ultimo_mensaje"))
    }

    @Test
    fun cambiarDeModoVaciaElCarrito() {
        llenarCarrito()
        // Tapping the mode that is already chosen keeps the cart.
        rule.onNodeWithText("🛒  Pedido").performClick()
        rule.onNodeWithText("Revisar pedido").assertExists()
        rule.onNodeWithText("💬  Presupuesto").performClick()
        rule.onNodeWithText("Revisar presupuesto").assertDoesNotExist()
        // After the switch, the Pan row is back to 0.0 kg, so the cart was emptied.
        rule.onNodeWithText("0.0 kg").assertExists()
    }
}
