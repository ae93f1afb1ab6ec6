// Stand-in for Firestore's Transaction (stubs/, see FirebaseFirestore.kt): reads see the store as
// it is, writes wait and apply as one when the function returns. runTransaction holds the store's
// lock throughout, so no other write comes in between.
package com.google.firebase.firestore

import com.google.firebase.firestore.FirebaseFirestore.Escritura

class Transaction internal constructor(private val firestore: FirebaseFirestore) {
    internal val escrituras = mutableListOf<Escritura>()

    /**
     * Reads after writes work here, unlike Firestore, which fails them.
     */
    fun get(documentRef: DocumentReference): DocumentSnapshot = firestore.leer(documentRef.ruta)

    fun set(documentRef: DocumentReference, data: Map<String, Any?>, options: SetOptions): Transaction =
        apply { escrituras += Escritura(documentRef.ruta, data, merge = options.merge) }
}
