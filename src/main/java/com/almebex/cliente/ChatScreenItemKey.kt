/*
 * Wraps a per-business key function as an index-to-key lookup over items.
 */
package com.almebex.cliente

internal class ChatScreenItemKey(
    private val key: (NegocioConPuntos) -> Any,
    private val items: List<NegocioConPuntos>
) : (Int) -> Any {

    override fun invoke(index: Int): Any =
        key(items[index])
}
