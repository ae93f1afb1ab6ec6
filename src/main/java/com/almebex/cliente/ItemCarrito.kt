/*
 * Cart line pairing a ProductoPedido with a Double quantity, so fractional amounts can be
 * represented.
 */
package com.almebex.cliente

data class ItemCarrito(val producto: ProductoPedido, val cantidad: Double)
