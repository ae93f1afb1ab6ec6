package com.almebex.cliente

// Default content type for list items: always null
internal object VentanaChatNullContentType : (MensajeChat) -> Any? {
    /**
     * Always null, so every message shares one content type.
     */
    override fun invoke(it: MensajeChat): Any? = null
}
