// Stand-in for Firestore's DocumentReference (stubs/, see FirebaseFirestore.kt).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore.Escritura

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, internal val ruta: String) {

    val id: String get() = ruta.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference = CollectionReference(firestore, "$ruta/$collectionPath")

    fun get(): Task<DocumentSnapshot> = Task.of { firestore.leer(ruta) }

    fun set(data: Map<String, Any?>): Task<Void?> = escribir(Escritura(ruta, data))

    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void?> = escribir(Escritura(ruta, data, merge = options.merge))

    /** Fails when the document does not exist. */
    fun update(data: Map<String, Any?>): Task<Void?> = escribir(Escritura(ruta, data, actualizar = true))

    fun delete(): Task<Void?> = escribir(Escritura(ruta, null))

    /**
     * Writes at once and returns a finished Task, unlike Firestore, whose Task completes later.
     */
    private fun escribir(escritura: Escritura): Task<Void?> = Task.of {
        firestore.aplicar(listOf(escritura))
        null
    }
}
