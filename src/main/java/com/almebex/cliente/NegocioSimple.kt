/*
 * Holds a business's id, name and logo URL; the logo defaults to empty.
 */
package com.almebex.cliente

data class NegocioSimple(val id: String, val nombre: String, val logoUrl: String = "")
