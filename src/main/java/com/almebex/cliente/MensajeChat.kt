package com.almebex.cliente

/**
 * One message of a chat; enviadoPor is "cliente" or "negocio".
 */
data class MensajeChat(val id: String = "", val texto: String = "", val enviadoPor: String = "")
