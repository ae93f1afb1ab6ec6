// Stand-in for Firestore's QuerySnapshot (stubs/, see FirebaseFirestore.kt).
package com.google.firebase.firestore

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()
}
