// Stand-in for Google Play services' Task, as the Firebase stand-in in stubs/ returns it: the work
// runs on the caller's thread, so every Task is already complete when it is handed back, and each
// listener added to it runs at once.
package com.google.android.gms.tasks

class Task<T> internal constructor(private val result: T?, private val exception: Exception?) {

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
        if (exception == null) listener(result as T)
        return this
    }

    fun addOnFailureListener(listener: (Exception) -> Unit): Task<T> {
        if (exception != null) listener(exception)
        return this
    }

    internal companion object {
        fun <T> of(work: () -> T): Task<T> =
            try {
                Task(work(), null)
            } catch (e: Exception) {
                Task(null, e)
            }
    }
}
