// Stand-in for Firestore's Query (stubs/, see FirebaseFirestore.kt): equality filters and ascending
// orders over one collection of the in-memory store. As in Firestore, orderBy leaves out the
// documents without that field, values of different types order null, booleans, numbers,
// timestamps, strings, and ties go by document id.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val ruta: String,
    private val filtros: List<Pair<String, Any?>> = emptyList(),
    private val ordenes: List<String> = emptyList()
) {
    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, ruta, filtros + (field to value), ordenes)

    fun orderBy(field: String): Query = Query(firestore, ruta, filtros, ordenes + field)

    fun get(): Task<QuerySnapshot> = Task.of { QuerySnapshot(firestore.consultar(this)) }

    fun addSnapshotListener(listener: (QuerySnapshot?, FirebaseFirestoreException?) -> Unit): ListenerRegistration =
        firestore.escuchar(this, listener)

    internal fun incluye(datos: Map<String, Any?>): Boolean =
        filtros.all { (campo, valor) -> datos.containsKey(campo) && comparar(datos[campo], valor) == 0 } &&
            ordenes.all { datos.containsKey(it) }

    internal fun orden(): Comparator<DocumentSnapshot> = Comparator { a, b ->
        ordenes.asSequence().map { comparar(a.get(it), b.get(it)) }.firstOrNull { it != 0 } ?: a.id.compareTo(b.id)
    }

    private companion object {
        /**
         * Bytes, references, geopoints, arrays and maps all share rank 5 here and order by hash
         * code, unlike Firestore, which ranks each type.
         */
        fun rango(valor: Any?): Int = when (valor) {
            null -> 0
            is Boolean -> 1
            is Number -> 2
            is Timestamp -> 3
            is String -> 4
            else -> 5
        }

        fun comparar(a: Any?, b: Any?): Int {
            if (rango(a) != rango(b)) return rango(a).compareTo(rango(b))
            return when (a) {
                is Boolean -> a.compareTo(b as Boolean)
                is Number -> a.toDouble().compareTo((b as Number).toDouble())
                is Timestamp -> a.compareTo(b as Timestamp)
                is String -> a.compareTo(b as String)
                else -> if (a == b) 0 else a.hashCode().compareTo(b.hashCode())
            }
        }
    }
}
