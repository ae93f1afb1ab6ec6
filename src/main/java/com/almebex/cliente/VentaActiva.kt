/*
 * Holds one sale's state for a business as read-only values, each defaulted so a no-argument
 * constructor exists.
 */
package com.almebex.cliente

/**
 * Items are untyped maps, so readers must cast their values; copy() yields an updated state.
 */
data class VentaActiva(
    val negocioId: String = "",
    val negocioNombre: String = "",
    val negocioColor: String = "#6366f1",
    val items: List<Map<String, Any>> = emptyList(),
    val totalMonto: Double = 0.0,
    val totalPuntos: Double = 0.0,
    val medioPago: String = "efectivo",
    val estado: String = "",
    val mpLinkPago: String = "",
    val mpConfirmado: Boolean = false
)
