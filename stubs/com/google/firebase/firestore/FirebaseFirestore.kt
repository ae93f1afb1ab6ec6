// Stand-in for Cloud Firestore (stubs/ replaces Firebase, which no registry serves and which needs
// Google's servers): a real document store held in memory. Documents live under their slash
// separated paths; every write (a set, update, delete, batch or transaction) applies as one, turns
// FieldValue.serverTimestamp() into the time of the write and then calls every snapshot listener
// whose results changed. The server's data of a run comes from the JSON file that the system
// property cliente.seed names (see stubs/seed.json), loaded when the store is first used.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class FirebaseFirestoreException(message: String) : Exception(message)

class FirebaseFirestore private constructor() {

    private var documentos: Map<String, Map<String, Any?>> = emptyMap()
    private val oyentes = mutableListOf<Oyente>()

    private class Oyente(val query: Query, val listener: (QuerySnapshot?, FirebaseFirestoreException?) -> Unit) {
        var ultimo: List<DocumentSnapshot>? = null
    }

    internal class Escritura(
        val ruta: String,
        val datos: Map<String, Any?>?,
        val merge: Boolean = false,
        val actualizar: Boolean = false
    )

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    fun batch(): WriteBatch = WriteBatch(this)

    fun <T> runTransaction(function: (Transaction) -> T): Task<T> = synchronized(this) {
        Task.of {
            val transaction = Transaction(this)
            val resultado = function(transaction)
            aplicar(transaction.escrituras)
            resultado
        }
    }

    internal fun leer(ruta: String): DocumentSnapshot =
        synchronized(this) { DocumentSnapshot(ruta, documentos[ruta]) }

    internal fun consultar(query: Query): List<DocumentSnapshot> = synchronized(this) {
        documentos.filter { (ruta, datos) -> ruta.substringBeforeLast('/') == query.ruta && query.incluye(datos) }
            .map { (ruta, datos) -> DocumentSnapshot(ruta, datos) }
            .sortedWith(query.orden())
    }

    /** Applies the writes as one: none of them when one fails. */
    internal fun aplicar(escrituras: List<Escritura>): Unit = synchronized(this) {
        val momento = Timestamp.now()
        val nuevos = documentos.toMutableMap()
        for (e in escrituras) {
            val anterior = nuevos[e.ruta]
            val datos = e.datos?.mapValues { normalizar(it.value, momento) }
            when {
                datos == null -> nuevos.remove(e.ruta)
                e.actualizar && anterior == null -> throw FirebaseFirestoreException("NOT_FOUND: ${e.ruta}")
                // Merge and update here replace nested maps whole and treat keys as top-level
                // names, unlike Firestore, which merges nested maps field by field and reads dots
                // in update keys as field paths.
                e.merge || e.actualizar -> nuevos[e.ruta] = (anterior ?: emptyMap()) + datos
                else -> nuevos[e.ruta] = datos
            }
        }
        documentos = nuevos
        for (oyente in oyentes.toList()) avisar(oyente)
    }

    internal fun escuchar(query: Query, listener: (QuerySnapshot?, FirebaseFirestoreException?) -> Unit): ListenerRegistration =
        synchronized(this) {
            val oyente = Oyente(query, listener)
            oyentes += oyente
            avisar(oyente)
            ListenerRegistration { synchronized(this) { oyentes -= oyente } }
        }

    private fun avisar(oyente: Oyente) {
        if (oyente !in oyentes) return
        val resultado = consultar(oyente.query)
        if (resultado == oyente.ultimo) return
        oyente.ultimo = resultado
        // This stub calls listeners at once on the writing thread, inside the lock; Firestore
        // calls them later on the main thread.
        oyente.listener(QuerySnapshot(resultado), null)
    }

    companion object {
        private val unico by lazy {
            FirebaseFirestore().apply {
                System.getProperty("cliente.seed")?.let { ruta ->
                    val semilla = JSONObject(File(ruta).readText())
                    aplicar(semilla.keySet().map { Escritura(it, desdeJson(semilla.getJSONObject(it)) as Map<String, Any?>) })
                }
            }
        }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = unico

        /** Firestore keeps whole numbers as Long and the others as Double. */
        private fun normalizar(valor: Any?, momento: Timestamp): Any? = when (valor) {
            is FieldValue -> momento
            is Int, is Short, is Byte -> (valor as Number).toLong()
            is Float -> valor.toDouble()
            is Map<*, *> -> valor.entries.associate { it.key.toString() to normalizar(it.value, momento) }
            is List<*> -> valor.map { normalizar(it, momento) }
            else -> valor
        }

        private fun desdeJson(valor: Any?): Any? = when (valor) {
            is JSONObject -> valor.keySet().associateWith { desdeJson(valor.get(it)) }
            is JSONArray -> (0 until valor.length()).map { desdeJson(valor.get(it)) }
            is Int, is Long -> (valor as Number).toLong()
            is Number -> valor.toDouble()
            JSONObject.NULL -> null
            else -> valor
        }
    }
}
