/*
 * Describes an orderable product with its price, unit, points earned per unit, photo and stock.
 */
package com.almebex.cliente

data class ProductoPedido(
    val id: String = "",
    val nombre: String = "",
    val precio: Double = 0.0,
    val unidad: String = "unidad",
    val puntosPorUnidad: Double = 0.0,
    val fotoUrl: String = "",
    val stock: Double = 0.0
)
