package com.almebex.cliente

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.google.firebase.auth.FirebaseAuth

/**
 * The two lists are read by index, in step with the tab numbers of the when below, so a new tab
 * needs an entry in both and a branch there.
 */
private val titulos = listOf("Inicio", "Pedido", "Compras", "Chat", "Canjes")
private val iconos = listOf(Icons.Default.Home, Icons.Default.ShoppingCart, Icons.Default.List, Icons.Default.Email, Icons.Default.Star)

/**
 * The app shell: the five tabs of the bottom bar, and the queue of a business over the whole window
 * while one is open. Without a signed-in user it shows nothing, as FilaScreen does.
 */
@Composable
fun AppCliente() {
    // With no signed-in user nothing is drawn, and every tab below can take this uid as given.
    val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
    val selectedTab = remember { mutableStateOf(0) }
    val filaAbierta = remember { mutableStateOf<String?>(null) }

    val negocioEnFila = filaAbierta.value
    // An open queue replaces the whole shell, bottom bar included. selectedTab is remembered above
    // this return, so closing the queue goes back to the same tab.
    if (negocioEnFila != null) {
        FilaScreen(negocioEnFila, onDismiss = { filaAbierta.value = null })
        return
    }
    val navigationBarContent = remember {
        NavigationBarContent(
            selectedTab,
            iconos.map { icono -> @Composable { Icon(icono, contentDescription = null) } },
            titulos.map { titulo -> @Composable { Text(titulo) } }
        )
    }
    // Called directly: the Compose compiler gives a class that implements a composable function type
    // no invoke for the lambda form, so handing the instance itself as content fails when it runs.
    Scaffold(bottomBar = { NavigationBar { navigationBarContent(this) } }) { padding ->
        Box(Modifier.padding(padding)) {
            // Any index past 3 falls to Canjes.
            when (selectedTab.value) {
                0 -> InicioTab(uid, filaAbierta)
                1 -> PedidoTab(uid)
                2 -> ComprasTab(uid)
                3 -> ChatTab(uid)
                else -> CanjesTab(uid)
            }
        }
    }
}
