/*
 * Turns a per-message contentType function into an index-based lookup over items.
 */
package com.almebex.cliente

internal class VentanaChatItemContentType(
    private val contentType: (MensajeChat) -> Any?,
    private val items: List<MensajeChat>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
