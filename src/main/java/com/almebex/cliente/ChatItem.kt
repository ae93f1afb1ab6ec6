/*
 * Chat summary pairing a chat and a business with its last message; every field defaults to an
 * empty string.
 */
package com.almebex.cliente

data class ChatItem(val chatId: String = "", val negocioId: String = "", val negocioNombre: String = "", val ultimoMensaje: String = "")
