/*
 * Describes a product that costs a number of points to redeem; the icon defaults to a gift emoji.
 */
package com.almebex.cliente

data class ProductoCanjeable(
    val id: String = "",
    val nombre: String = "",
    val descripcion: String = "",
    val puntosNecesarios: Float = 0f,
    val icono: String = "🎁"
)
