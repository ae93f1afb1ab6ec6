package com.almebex.cliente

import androidx.compose.ui.graphics.Color

/**
 * A "#RRGGBB" colour as stored in Firestore, fully opaque.
 */
fun parseColor(hex: String): Color = Color(0xFF000000 or hex.removePrefix("#").toLong(16))
