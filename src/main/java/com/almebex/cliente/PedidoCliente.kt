/*
 * Holds one customer order: its business, items, total, payment method, state and number. Every
 * field has a default, so an order can be built with no arguments.
 */
package com.almebex.cliente

data class PedidoCliente(
    val id: String = "",
    val negocioNombre: String = "",
    val negocioColor: String = "#6366f1",
    val items: List<Map<String, Any>> = emptyList(),
    val totalMonto: Double = 0.0,
    val medioPago: String = "efectivo",
    val estado: String = "pendiente",
    val nota: String = "",
    val numeroPedido: Long = 0
)
