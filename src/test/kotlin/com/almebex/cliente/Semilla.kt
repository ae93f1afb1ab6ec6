package com.almebex.cliente

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import java.util.UUID

// Test helpers: every test signs in a new customer and writes its own shops under new ids, so the
// tests share the in-memory store without seeing each other's data.

val db: FirebaseFirestore get() = FirebaseFirestore.getInstance()

/**
 * The prefix plus the first 8 characters of a random UUID.
 */
fun nuevoId(prefijo: String) = prefijo + UUID.randomUUID().toString().take(8)

/**
 * The path must alternate collection and document. An odd number of segments fails on partes[i +
 * 1].
 */
fun documento(ruta: String): DocumentReference {
    val partes = ruta.split("/")
    var ref = db.collection(partes[0]).document(partes[1])
    for (i in 2 until partes.size step 2) ref = ref.collection(partes[i]).document(partes[i + 1])
    return ref
}

fun escribir(ruta: String, vararg campos: Pair<String, Any?>) {
    // set replaces the whole document. Nothing waits for the Task: the stub completes it before
    // returning.
    documento(ruta).set(mapOf(*campos))
}

fun leer(ruta: String): DocumentSnapshot {
    // Works only because the stub runs the listener at once. A failed read leaves doc unset, and
    // the return then throws.
    lateinit var doc: DocumentSnapshot
    documento(ruta).get().addOnSuccessListener { doc = it }
    return doc
}

fun consultar(query: Query): List<DocumentSnapshot> {
    lateinit var docs: List<DocumentSnapshot>
    query.get().addOnSuccessListener { docs = it.documents }
    return docs
}

/** A new signed-in customer with points at each of the given shops (id to name). */
fun nuevoCliente(vararg negocios: Pair<String, String>): String {
    val uid = nuevoId("cli")
    // The auth stub reads these properties, so the last nuevoCliente call is the signed-in
    // customer.
    System.setProperty("cliente.uid", uid)
    System.setProperty("cliente.nombre", "Ana")
    negocios.forEachIndexed { i, (id, nombre) ->
        escribir("negocios/$id", "nombre" to nombre, "color_primario" to "#F59E0B")
        // The document id is shop_uid, and points are 100, 101 and so on in argument order.
        escribir("puntos/${id}_$uid", "usuario_id" to uid, "negocio_id" to id, "negocio_nombre" to nombre, "puntos" to 100 + i)
    }
    return uid
}

fun ComposeContentTestRule.abrirApp() = setContent { MaterialTheme { AppCliente() } }

/** The bottom bar's tab with that label. */
fun ComposeContentTestRule.pestana(nombre: String) = onNode(hasText(nombre) and isSelectable())
