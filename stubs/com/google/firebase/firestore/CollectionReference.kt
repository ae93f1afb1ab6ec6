// Stand-in for Firestore's CollectionReference (stubs/, see FirebaseFirestore.kt).
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import java.util.UUID

class CollectionReference internal constructor(firestore: FirebaseFirestore, ruta: String) : Query(firestore, ruta) {

    /**
     * Unlike Firestore, does not reject an empty path.
     */
    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, "$ruta/$documentPath")

    /** A new document with a new random id. */
    fun document(): DocumentReference = document(UUID.randomUUID().toString().replace("-", "").take(20))

    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        val referencia = document()
        return Task.of {
            firestore.aplicar(listOf(FirebaseFirestore.Escritura(referencia.ruta, data)))
            referencia
        }
    }
}
