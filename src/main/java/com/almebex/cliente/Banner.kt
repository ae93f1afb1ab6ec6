/*
 * Immutable banner record whose defaults (tipo "texto", a hex color string, an emoji icon) fill
 * any field not supplied.
 */
package com.almebex.cliente

data class Banner(
    val id: String = "",
    val tipo: String = "texto",
    val titulo: String = "",
    val texto: String = "",
    val color: String = "#6366f1",
    val icono: String = "📢",
    val imagenUrl: String = ""
)
