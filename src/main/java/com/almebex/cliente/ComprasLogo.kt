package com.almebex.cliente

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * The business's logo from its address (a file: or http(s): URL), shown in the receipt's white
 * card; a grey square stands in while it loads or when it cannot be loaded.
 */
@Composable
fun ComprasLogo(logo: String) {
    // A change of logo restarts the load, and leaving composition cancels it.
    val imagen = produceState<ImageBitmap?>(null, logo) {
        // File and network reads run on the IO dispatcher, off the UI thread.
        value = withContext(Dispatchers.IO) {
            // URL(String) is deprecated on newer JDKs. Any failure gives null and so the grey
            // square: a malformed address, an unreachable host, or bytes that are not an image.
            @Suppress("DEPRECATION")
            runCatching { URL(logo).openStream().use { loadImageBitmap(it) } }.getOrNull()
        }
    }.value
    // The image and the placeholder share one size, so the card does not jump when the logo
    // arrives.
    val modifier = Modifier.padding(8.dp).size(56.dp)
    if (imagen != null) {
        Image(imagen, contentDescription = "Logo", modifier = modifier)
    } else {
        Box(modifier.background(Color(0xFFE5E7EB), RoundedCornerShape(8.dp)))
    }
}
