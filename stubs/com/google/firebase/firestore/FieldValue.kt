// Stand-in for Firestore's FieldValue (stubs/, see FirebaseFirestore.kt): the store writes the
// time of the write in place of serverTimestamp().
package com.google.firebase.firestore

class FieldValue private constructor() {
    companion object {
        private val SERVER_TIMESTAMP = FieldValue()

        @JvmStatic
        fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP
    }
}
