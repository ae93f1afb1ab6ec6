/*
 * Checks the queue at a shop. Joining shows the customer's place, which updates live as those
 * ahead leave, and the home screen links back to the queue. An active sale keeps the customer from
 * joining, and leaving deletes their place. Each customer's place is the document
 * filas/<shop>/clientes/<uid>.
 */
package com.almebex.cliente

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test

class FilaTest {
    @get:Rule
    val rule = createComposeRule()

    private val negocio = nuevoId("neg")

    private fun otrosEnLaFila() {
        // Two others are already queued, so the customer who joins after them should be third,
        // with 2 ahead.
        escribir("filas/$negocio/clientes/otro1", "usuario_id" to "otro1", "nombre" to "Marta", "timestamp" to 1L)
        escribir("filas/$negocio/clientes/otro2", "usuario_id" to "otro2", "nombre" to "Julio", "timestamp" to 2L)
    }

    @Test
    fun anotarseMuestraLaPosicionEnVivoYElInicioVuelveALaFila() {
        val uid = nuevoCliente(negocio to "Panadería")
        otrosEnLaFila()
        rule.abrirApp()
        rule.onNodeWithText("Hacer la fila").performClick()

        rule.onNodeWithText("Estás en la fila").assertExists()
        rule.onNodeWithText("Hay 2 personas antes que vos").assertExists()
        rule.onNodeWithText("3°").assertExists()
        // The place is stored under the signed-in name that nuevoCliente sets.
        assertEquals("Ana", leer("filas/$negocio/clientes/$uid").getString("nombre"))

        // The shop serves the two ahead.
        documento("filas/$negocio/clientes/otro1").delete()
        rule.onNodeWithText("Hay 1 persona antes que vos").assertExists()
        documento("filas/$negocio/clientes/otro2").delete()
        rule.onNodeWithText("¡Es tu turno!").assertExists()

        rule.onNodeWithText("Volver al inicio").performClick()
        // The home screen's link names the shop and reopens the same place.
        rule.onNodeWithText("Estás en la fila de Panadería").performClick()
        rule.onNodeWithText("¡Es tu turno!").assertExists()
    }

    @Test
    fun conUnaVentaActivaNoSeAnota() {
        val uid = nuevoCliente(negocio to "Panadería")
        otrosEnLaFila()
        // An active sale for this customer: the button is expected to show Anotado, and no place
        // is written.
        escribir("ventas_activas/${nuevoId("venta")}", "cliente_id" to uid, "estado" to "activa")
        rule.abrirApp()
        rule.onNodeWithText("Hacer la fila").performClick()

        rule.onNodeWithText("Anotado").assertExists()
        assertFalse(leer("filas/$negocio/clientes/$uid").exists())
    }

    @Test
    fun salirDeLaFilaBorraElLugar() {
        val uid = nuevoCliente(negocio to "Panadería")
        rule.abrirApp()
        rule.onNodeWithText("Hacer la fila").performClick()
        // With no one else queued, the customer is first at once.
        rule.onNodeWithText("¡Es tu turno!").assertExists()

        rule.onNodeWithText("Salir de la fila").performClick()
        assertFalse(leer("filas/$negocio/clientes/$uid").exists())
        rule.onNodeWithText("Hacer la fila").assertExists()
        rule.onNodeWithText("Estás en la fila de Panadería").assertDoesNotExist()
    }
}
