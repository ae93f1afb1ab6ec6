/*
 * Summarizes one purchase: business name and color, total amount, total points and payment method.
 */
package com.almebex.cliente

data class ResumenCompra(
    val negocioNombre: String = "",
    val negocioColor: String = "#6366f1",
    val totalMonto: Double = 0.0,
    val totalPuntos: Double = 0.0,
    val medioPago: String = "efectivo"
)
