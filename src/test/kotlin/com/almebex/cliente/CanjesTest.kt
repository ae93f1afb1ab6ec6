/*
 * Checks the Canjes tab: a customer with points at two shops sees each shop's name and points, and
 * the redeemables written under the first shop with their cost. nuevoCliente gives the shops 100
 * and 101 points in the order passed, so Panadería shows 100 and Verdulería 101.
 */
package com.almebex.cliente

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test

class CanjesTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun cadaNegocioMuestraSusPuntosYSusCanjes() {
        val panaderia = nuevoId("neg")
        nuevoCliente(panaderia to "Panadería", nuevoId("neg") to "Verdulería")
        // Verdulería gets no canjeables, so only Panadería's two rows are checked.
        escribir("negocios/$panaderia/canjeables/docena", "nombre" to "Docena de medialunas", "puntos_necesarios" to 50)
        escribir("negocios/$panaderia/canjeables/torta", "nombre" to "Torta", "descripcion" to "Para 10", "puntos_necesarios" to 300)
        rule.abrirApp()
        rule.pestana("Canjes").performClick()

        rule.onNodeWithText("Panadería").assertExists()
        rule.onNodeWithText("100 puntos").assertExists()
        rule.onNodeWithText("Docena de medialunas").assertExists()
        rule.onNodeWithText("50 pts").assertExists()
        rule.onNodeWithText("Torta").assertExists()
        rule.onNodeWithText("300 pts").assertExists()
        rule.onNodeWithText("Verdulería").assertExists()
        rule.onNodeWithText("101 puntos").assertExists()
    }
}
