// Stand-in for Firestore's SetOptions (stubs/, see FirebaseFirestore.kt): merge() keeps the fields
// that a set does not name.
package com.google.firebase.firestore

class SetOptions private constructor(internal val merge: Boolean) {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions(true)
    }
}
