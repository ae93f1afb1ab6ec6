/*
 * Checks the bottom bar: Inicio is selected at start, and choosing a tab selects it, deselects the
 * previous one and shows that tab's heading. pestana matches a node whose text is also selectable,
 * so a heading with the same word as a tab is not taken for it.
 */
package com.almebex.cliente

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test

class TabsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun elegirUnaPestanaLaSeleccionaYMuestraSuContenido() {
        nuevoCliente()
        rule.abrirApp()
        rule.pestana("Inicio").assertIsSelected()

        rule.pestana("Pedido").performClick()
        rule.pestana("Pedido").assertIsSelected()
        rule.pestana("Inicio").assertIsNotSelected()
        rule.onNodeWithText("Hacer un pedido").assertExists()

        rule.pestana("Compras").performClick()
        rule.onNodeWithText("Mis compras").assertExists()
        rule.pestana("Chat").performClick()
        rule.onNodeWithText("Chats").assertExists()
        rule.pestana("Canjes").performClick()
        rule.onNodeWithText("Pedí tu canje en la caja del local").assertExists()
    }
}
