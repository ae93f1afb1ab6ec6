// Stand-in for Firebase Auth (stubs/ replaces Firebase, which no registry serves and which needs
// Google's servers). There is no sign-in flow: the signed-in user is the one the system properties
// cliente.uid (and cliente.nombre, the display name) name; with no cliente.uid there is no user.
package com.google.firebase.auth

class FirebaseUser internal constructor(val uid: String, val displayName: String?)

class FirebaseAuth private constructor() {

    val currentUser: FirebaseUser?
        get() = System.getProperty("cliente.uid")?.let { FirebaseUser(it, System.getProperty("cliente.nombre")) }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
