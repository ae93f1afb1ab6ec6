/*
 * Shows the signed-in client's live place in a business's queue and adds them to it when needed.
 * On entry it reads the business name and brand color once, listens to the queue's clients ordered
 * by timestamp, and writes the user's own entry if they have none and no active sale. The listener
 * fills the remembered state (posicion, totalEnFila, yaEnFila, cargando), and that state chooses
 * the circle, texts and sizes drawn below. Only "Salir de la fila" deletes the entry before
 * calling onDismiss; the close icon and "Volver al inicio" dismiss and leave the entry in place.
 */
package com.almebex.cliente

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

@Composable
fun FilaScreen(negocioId: String, onDismiss: () -> Unit) {
    val db = FirebaseFirestore.getInstance()
    val auth = FirebaseAuth.getInstance()
    // With no signed-in user the composable returns at once, so nothing is drawn, no listener is
    // attached and no entry is written.
    val uid = auth.currentUser?.uid ?: return
    // This fallback name is what gets stored in the queue document's nombre field when the account
    // has no display name.
    val nombre = auth.currentUser?.displayName ?: "Cliente"

    var posicion by remember { mutableStateOf(0) }
    var totalEnFila by remember { mutableStateOf(0) }
    var negocioNombre by remember { mutableStateOf("") }
    // Same default as the fallback used after loading, so the screen keeps one tint before the
    // business document arrives and when it has no color_primario.
    var negocioColor by remember { mutableStateOf("#6366f1") }
    var yaEnFila by remember { mutableStateOf(false) }
    var cargando by remember { mutableStateOf(true) }

    // Recomputed on every recomposition from negocioColor, so the whole screen recolors once the
    // business document loads.
    val colorNegocio = parseColor(negocioColor)
    // Weighted luminance with channels in 0..1 decides whether to use dark or white text. Pure
    // yellow (1, 1, 0) gives 0.299 + 0.587 = 0.886 > 0.6, so it is treated as light and gets dark
    // text; pure red gives 0.299, so it gets white text.
    val esColorClaro = colorNegocio.red * 0.299f + colorNegocio.green * 0.587f + colorNegocio.blue * 0.114f > 0.6f
    val colorTexto = if (esColorClaro) Color(0xFF1F2937) else Color.White
    val colorTextoSuave = if (esColorClaro) Color(0xFF374151) else Color.White.copy(alpha = 0.85f)

    val infiniteTransition = rememberInfiniteTransition()
    // Swings between 1 and 1.06 over 900 ms each way and back. It only affects the circle when
    // posicion is 1, making it pulse between 160 dp and 169.6 dp.
    val pulseScale by infiniteTransition.animateFloat(
        initialValue = 1f, targetValue = 1.06f,
        animationSpec = infiniteRepeatable(tween(900, easing = EaseInOut), RepeatMode.Reverse)
    )

    LaunchedEffect(negocioId) {
        // A one-shot read with only a success listener: on failure the defaults stay, and a
        // missing document gives null fields, which fall back to "El negocio" and the default
        // color.
        db.collection("negocios").document(negocioId).get().addOnSuccessListener { doc ->
            negocioNombre = doc.getString("nombre") ?: "El negocio"
            negocioColor = doc.getString("color_primario") ?: "#6366f1"
        }
    }

    DisposableEffect(negocioId) {
        // The returned registration is kept so onDispose can detach this listener; the effect is
        // keyed on negocioId, so a new business gets a fresh listener.
        val registro = db.collection("filas").document(negocioId).collection("clientes")
            .orderBy("timestamp")
            .addSnapshotListener { snapshot, _ ->
                val clientes = snapshot?.documents ?: return@addSnapshotListener
                totalEnFila = clientes.size
                // Matches either the usuario_id field or the document id. The entry written below
                // uses uid for both, so the user's own entry matches either way.
                val miIndex = clientes.indexOfFirst { it.getString("usuario_id") == uid || it.id == uid }
                // Ordering by timestamp ascending puts the earliest entry first, so index 0
                // becomes position 1. When the uid is absent, posicion goes back to 0.
                if (miIndex >= 0) { posicion = miIndex + 1; yaEnFila = true }
                else {
                    posicion = 0
                    yaEnFila = false
                }
                // Cleared on the first delivered snapshot even when the queue is empty, which then
                // shows the "Anotado" state with posicion 0.
                cargando = false
            }
        // Leaving the screen, or moving to another business, stops this queue's updates.
        onDispose { registro.remove() }
    }

    // Si todavía no estoy en la fila y no tengo una venta activa, me anoto
    LaunchedEffect(negocioId) {
        // Using uid as the document id keeps one entry per user per business, so a repeated set
        // overwrites rather than duplicates.
        val miDocRef = db.collection("filas").document(negocioId)
            .collection("clientes").document(uid)
        // The steps run in order: an existing entry ends here, otherwise active sales for this
        // client are queried, and only when none is active is the entry written.
        miDocRef.get()
            .addOnSuccessListener { doc ->
                if (!doc.exists()) {
                    // Verificar si ya estoy siendo atendido
                    db.collection("ventas_activas")
                        .whereEqualTo("cliente_id", uid)
                        .whereEqualTo("estado", "activa")
                        .get().addOnSuccessListener { ventas ->
                            if (ventas.isEmpty) {
                                // The server timestamp is the field the listener orders by, so a
                                // new entry sorts after those already in the queue.
                                miDocRef
                                    .set(mapOf("usuario_id" to uid, "nombre" to nombre, "timestamp" to FieldValue.serverTimestamp()))
                            }
                            // Si hay venta activa → ya me están atendiendo, no me anoto
                        }
                }
            }
    }

    // For dark brand colors the gradient fades to near-white at the bottom; for light ones it
    // fades only to 60% alpha of the same color.
    Box(
        Modifier.fillMaxSize().background(
            Brush.verticalGradient(
                listOf(
                    colorNegocio,
                    colorNegocio.copy(alpha = 0.85f),
                    if (esColorClaro) colorNegocio.copy(alpha = 0.6f) else Color(0xFFF8F9FA)
                )
            )
        )
    ) {
        // Dismisses without deleting the queue entry, so the user stays in the queue.
        IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd).padding(top = 48.dp, end = 16.dp)) {
            Box(
                Modifier.size(36.dp).clip(CircleShape)
                    .background(if (esColorClaro) Color.Black.copy(alpha = 0.15f) else Color.White.copy(alpha = 0.25f)),
                contentAlignment = Alignment.Center
            ) { Icon(Icons.Default.Close, "Cerrar", Modifier.size(20.dp), tint = colorTexto) }
        }

        // Shown until the first snapshot arrives; the spinner is always white, whatever the brand
        // color.
        if (cargando) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = Color.White) }
        } else {
            Column(
                Modifier.fillMaxSize().padding(horizontal = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Text(negocioNombre, color = colorTextoSuave, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
                Spacer(Modifier.height(36.dp))

                // A posicion of 0 means no queue entry of this client is matched, which shows the
                // neutral "Anotado" state.
                val (circuloBg, circuloAccent, titulo, subtitulo) = when {
                    // Every branch uses white for the circle. Worked example: posicion 3 gives
                    // "Hay 2 personas antes que vos", and posicion 2 gives "Hay 1 persona antes
                    // que vos".
                    posicion == 1 -> Tuple4(Color.White, "🎉", "¡Es tu turno!", "Acercate a la caja")
                    posicion > 1 -> Tuple4(Color.White, "⏳", "Estás en la fila", "Hay ${posicion - 1} ${if (posicion - 1 == 1) "persona" else "personas"} antes que vos")
                    else -> Tuple4(Color.White, "✓", "Anotado", "Te avisamos cuando sea tu turno")
                }

                // Only at one's turn is the circle opaque white and pulsing; otherwise it is a
                // fixed 160 dp at 20% white.
                Box(
                    Modifier.size(if (posicion == 1) (160 * pulseScale).dp else 160.dp)
                        .clip(CircleShape)
                        .background(if (posicion == 1) circuloBg else circuloBg.copy(alpha = 0.2f)),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                        Text(circuloAccent, fontSize = if (posicion == 1) 44.sp else 38.sp)
                        // The ordinal is drawn only for a matched entry, e.g. "3°" for posicion 3.
                        // At one's turn it takes the brand color so it stands out on the opaque
                        // white circle.
                        if (posicion > 0) Text(
                            "${posicion}°",
                            color = if (posicion == 1) colorNegocio else colorTexto,
                            fontSize = 30.sp, fontWeight = FontWeight.Bold
                        )
                    }
                }

                Spacer(Modifier.height(24.dp))
                Text(titulo, color = colorTexto, fontSize = 26.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                Spacer(Modifier.height(8.dp))
                Text(subtitulo, color = colorTextoSuave, fontSize = 15.sp, textAlign = TextAlign.Center)

                // The queue total appears only while others are ahead; at one's turn or with no
                // match it is hidden.
                if (posicion > 1 && totalEnFila > 0) {
                    Spacer(Modifier.height(8.dp))
                    Text("$totalEnFila en fila total", color = colorTextoSuave.copy(alpha = 0.7f), fontSize = 13.sp)
                }

                Spacer(Modifier.height(40.dp))

                Card(
                    Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (esColorClaro) Color.Black.copy(alpha = 0.08f) else Color.White.copy(alpha = 0.2f)
                    )
                ) {
                    Row(
                        Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Box(
                            Modifier.size(36.dp).clip(CircleShape)
                                .background(if (esColorClaro) Color.Black.copy(alpha = 0.1f) else Color.White.copy(alpha = 0.3f)),
                            contentAlignment = Alignment.Center
                        ) { Text("⭐", fontSize = 18.sp) }
                        Spacer(Modifier.width(12.dp))
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            Text("Puntos automáticos", color = colorTexto, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                            Text("Se suman solos al terminar la compra", color = colorTextoSuave, fontSize = 12.sp)
                        }
                    }
                }

                Spacer(Modifier.height(16.dp))

                // Deletes the user's own entry and dismisses at once without waiting for the
                // delete to finish.
                OutlinedButton(
                    onClick = {
                        db.collection("filas").document(negocioId).collection("clientes").document(uid).delete()
                        onDismiss()
                    },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = colorTexto),
                    border = androidx.compose.foundation.BorderStroke(
                        1.5.dp,
                        if (esColorClaro) Color.Black.copy(alpha = 0.3f) else Color.White.copy(alpha = 0.6f)
                    )
                ) { Text("Salir de la fila", fontWeight = FontWeight.SemiBold) }

                Spacer(Modifier.height(8.dp))
                // Like the close icon, this only dismisses and leaves the queue entry in
                // Firestore.
                TextButton(onClick = onDismiss) {
                    Text("Volver al inicio", color = colorTextoSuave)
                }
            }
        }
    }
}
