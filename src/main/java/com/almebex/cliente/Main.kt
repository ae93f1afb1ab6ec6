package com.almebex.cliente

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState

/**
 * The desktop host: one window showing the app, as an Android activity's setContent would.
 */
fun main() = application {
    // The window is a phone-like 420×820 dp, and closing it ends the application.
    Window(onCloseRequest = ::exitApplication, title = "Cliente", state = rememberWindowState(width = 420.dp, height = 820.dp)) {
        MaterialTheme {
            AppCliente()
        }
    }
}
