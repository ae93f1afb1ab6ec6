package com.almebex.cliente

/**
 * The customer's point balance at one business, read from its puntos/{negocioId}_{uid} document.
 */
data class NegocioConPuntos(val negocioId: String = "", val negocioNombre: String = "", val puntos: Double = 0.0)
