// Stand-in for Firestore's WriteBatch (stubs/, see FirebaseFirestore.kt): its writes apply as one
// on commit().
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore.Escritura

/**
 * Unlike Firestore, which throws once commit() has run, this batch can be committed again, and
 * each commit reapplies every queued write.
 */
class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {
    private val escrituras = mutableListOf<Escritura>()

    fun set(documentRef: DocumentReference, data: Map<String, Any?>): WriteBatch =
        apply { escrituras += Escritura(documentRef.ruta, data) }

    fun update(documentRef: DocumentReference, data: Map<String, Any?>): WriteBatch =
        apply { escrituras += Escritura(documentRef.ruta, data, actualizar = true) }

    fun commit(): Task<Void?> = Task.of {
        firestore.aplicar(escrituras)
        null
    }
}
