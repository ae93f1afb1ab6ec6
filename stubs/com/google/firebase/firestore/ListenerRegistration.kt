// Stand-in for Firestore's ListenerRegistration (stubs/, see FirebaseFirestore.kt).
package com.google.firebase.firestore

fun interface ListenerRegistration {
    fun remove()
}
