package com.almebex.cliente

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Tab 4: for each business where the customer has points, what those points can buy. The canje
 * itself is made at the business's counter.
 */
@Composable
fun CanjesTab(uid: String) {
    val negocios by rememberNegociosConPuntos(uid)

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The header is an item of the list, so it scrolls away with the cards.
        item {
            Text("Canjes", fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text("Pedí tu canje en la caja del local", color = Color.Gray, fontSize = 14.sp)
        }
        // Keys must be unique, because two entries with the same negocioId make LazyColumn throw.
        // A key also keeps each card's own canjeables query attached to its business when the list
        // changes.
        items(negocios, key = { it.negocioId }) { CanjesNegocio(it) }
    }
}
