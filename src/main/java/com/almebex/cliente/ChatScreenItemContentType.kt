/*
 * Turns a per-business contentType function into an index-based lookup over items.
 */
package com.almebex.cliente

internal class ChatScreenItemContentType(
    private val contentType: (NegocioConPuntos) -> Any?,
    private val items: List<NegocioConPuntos>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
