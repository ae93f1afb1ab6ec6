/*
 * Reads the business's canjeables subcollection through rememberConsulta and maps each document to
 * a ProductoCanjeable, filling in defaults for missing fields. It then draws one card that
 * compares each reward's cost with the balance carried in the NegocioConPuntos passed in. No canje
 * is recorded here: the colour of each cost is the only outcome of that comparison.
 */
package com.almebex.cliente

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.firestore.FirebaseFirestore

/**
 * One business of the Canjes tab: its name and the customer's points, then its rewards with the
 * points each needs, in green when the points reach.
 */
@Composable
fun CanjesNegocio(negocio: NegocioConPuntos) {
    // The business id goes in as the first argument beside the subcollection reference, and the
    // lambda maps each returned document.
    val canjeables by rememberConsulta(
        negocio.negocioId,
        FirebaseFirestore.getInstance().collection("negocios").document(negocio.negocioId).collection("canjeables")
    ) {
        // Missing fields fall back to empty text, zero points and a gift emoji, so a reward with
        // no stored cost shows "0 pts" and is green for any balance of zero or more.
        ProductoCanjeable(
            it.id, it.getString("nombre") ?: "", it.getString("descripcion") ?: "",
            it.getDouble("puntos_necesarios")?.toFloat() ?: 0f, it.getString("icono") ?: "🎁"
        )
    }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(negocio.negocioNombre, fontSize = 17.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                // %.0f rounds to whole points, so 149.6 shows as 150, while the green test below
                // compares the unrounded value; 149.6 against a 150-point reward stays grey though
                // both read 150.
                Text("${"%.0f".format(negocio.puntos)} puntos", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold)
            }
            // A divider comes before each reward, so the first one also separates the rewards from
            // the header; with no rewards the card holds only the header row.
            for (canjeable in canjeables) {
                HorizontalDivider(Modifier.padding(vertical = 10.dp), color = Color(0xFFE5E7EB))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(canjeable.icono, fontSize = 24.sp)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(canjeable.nombre, fontWeight = FontWeight.SemiBold, fontSize = 15.sp)
                        // An empty description takes no line, leaving the reward's name alone
                        // beside its icon.
                        if (canjeable.descripcion.isNotEmpty()) Text(canjeable.descripcion, color = Color.Gray, fontSize = 12.sp)
                    }
                    // Green means the balance equals or exceeds the cost: 150 points against a
                    // 150-point reward is green, 149 is grey.
                    Text(
                        "${"%.0f".format(canjeable.puntosNecesarios)} pts",
                        color = if (negocio.puntos >= canjeable.puntosNecesarios) Color(0xFF2E7D32) else Color.Gray,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
