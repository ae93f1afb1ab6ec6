/*
 * Checks the receipt shown for an entry in the Compras tab. The three tests cover a purchase's
 * lines, totals, payment method and points; a redemption's free receipt; and the defaults for a
 * document with no tipo, medio_pago or numero_factura. abrirComprobante signs in a new customer
 * and writes one purchase for them and one for another customer. It then opens the tab and taps
 * the purchase by its shop name.
 */
package com.almebex.cliente

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test

class ComprasTest {
    @get:Rule
    val rule = createComposeRule()

    private fun abrirComprobante(nombre: String, vararg campos: Pair<String, Any?>) {
        val uid = nuevoCliente()
        escribir("compras/${nuevoId("compra")}", "cliente_id" to uid, "fecha" to 1L, "negocio_nombre" to nombre, *campos)
        // Another customer's purchase must not be listed, so each test also checks that compras
        // are filtered by cliente_id.
        escribir("compras/${nuevoId("compra")}", "cliente_id" to "otro", "fecha" to 1L, "negocio_nombre" to "Ajeno")
        rule.abrirApp()
        rule.pestana("Compras").performClick()
        rule.onNodeWithText("Ajeno").assertDoesNotExist()
        rule.onNodeWithText(nombre).performClick()
    }

    @Test
    fun unaCompraMuestraLineasTotalPagoYPuntos() {
        abrirComprobante(
            "Panadería", "tipo" to "compra", "numero_factura" to 1043, "medio_pago" to "electronico",
            "items" to listOf(
                mapOf("nombre" to "Pan", "cantidad" to 1.5, "unidad" to "kg", "monto" to 1234.5),
                mapOf("nombre" to "Medialuna", "cantidad" to 6, "unidad" to "unidad", "monto" to 2100)
            ),
            "total_monto" to 3334.5, "total_puntos" to 12.6
        )
        rule.onNodeWithText("COMPROBANTE DE COMPRA").assertExists()
        rule.onNodeWithText("N° 1043").assertExists()
        rule.onNodeWithText("1.5 kg").assertExists()
        // Amounts show with two decimals: 1234.5 becomes $1234.50.
        rule.onNodeWithText("$1234.50").assertExists()
        rule.onNodeWithText("x6").assertExists()
        rule.onAllNodesWithText("$3334.50").assertCountEquals(2) // the list's row and the receipt's total
        rule.onNodeWithText("Débito/Crédito").assertExists()
        // 12.6 points are shown rounded as +13.
        rule.onNodeWithText("+13").assertExists()

        rule.onNodeWithText("Cerrar").performClick()
        rule.onNodeWithText("COMPROBANTE DE COMPRA").assertDoesNotExist()
    }

    @Test
    fun unCanjeEsGratisSinTotalYMuestraLosPuntosGastados() {
        abrirComprobante(
            "Verdulería", "tipo" to "canje", "total_puntos" to 80,
            "items" to listOf(mapOf("nombre" to "Bolsa de frutas", "cantidad" to 1, "unidad" to "unidad", "monto" to 500))
        )
        rule.onNodeWithText("COMPROBANTE DE CANJE").assertExists()
        rule.onNodeWithText("GRATIS").assertExists()
        // A redemption hides the Total row, although its item has a monto of 500.
        rule.onNodeWithText("Total").assertDoesNotExist()
        rule.onNodeWithText("Puntos canjeados").assertExists()
        rule.onNodeWithText("-80").assertExists()
    }

    @Test
    fun sinTipoNiPagoNiNumeroEsUnaCompraEnEfectivo() {
        // Only total_monto and the shop name are written; the missing tipo and medio_pago must
        // fall back to a purchase paid in cash.
        abrirComprobante("Almacén", "total_monto" to 10)
        rule.onNodeWithText("COMPROBANTE DE COMPRA").assertExists()
        rule.onNodeWithText("Efectivo").assertExists()
        rule.onNodeWithText("N°", substring = true).assertDoesNotExist()
    }
}
