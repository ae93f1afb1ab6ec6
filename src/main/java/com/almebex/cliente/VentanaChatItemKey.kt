/*
 * Wraps a per-message key function as an index-to-key lookup over items.
 */
package com.almebex.cliente

internal class VentanaChatItemKey(
    private val key: (MensajeChat) -> Any,
    private val items: List<MensajeChat>
) : (Int) -> Any {

    override fun invoke(index: Int): Any =
        key(items[index])
}
