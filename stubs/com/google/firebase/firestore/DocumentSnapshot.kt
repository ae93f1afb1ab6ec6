// Stand-in for Firestore's DocumentSnapshot (stubs/, see FirebaseFirestore.kt): one document's
// fields as they were when it was read.
package com.google.firebase.firestore

class DocumentSnapshot internal constructor(private val ruta: String, val data: Map<String, Any?>?) {

    val id: String get() = ruta.substringAfterLast('/')

    fun exists(): Boolean = data != null

    fun get(field: String): Any? = data?.get(field)

    /**
     * Wrong-typed fields give null, where Firestore's getters throw.
     */
    fun getString(field: String): String? = get(field) as? String

    fun getLong(field: String): Long? = (get(field) as? Number)?.toLong()

    fun getDouble(field: String): Double? = (get(field) as? Number)?.toDouble()

    override fun equals(other: Any?): Boolean = other is DocumentSnapshot && other.ruta == ruta && other.data == data

    override fun hashCode(): Int = ruta.hashCode()
}
