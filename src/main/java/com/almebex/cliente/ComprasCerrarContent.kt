package com.almebex.cliente

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * The word of the receipt's close button.
 */
@Composable
fun ComprasCerrarContent() {
    // The text is fixed white rather than following the theme's content colour, so the button
    // behind it must be dark enough.
    Text("Cerrar", color = Color.White, fontWeight = FontWeight.Bold)
}
