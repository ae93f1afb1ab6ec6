// Stand-in for Firebase's Timestamp (stubs/ replaces Firebase, which no registry serves). now() never
// goes backwards nor repeats, so a later write always orders after an earlier one.
package com.google.firebase

import java.time.Instant

/**
 * Unlike Firebase's Timestamp, accepts nanoseconds out of range without throwing.
 */
data class Timestamp(val seconds: Long, val nanoseconds: Int) : Comparable<Timestamp> {

    override fun compareTo(other: Timestamp): Int =
        compareValuesBy(this, other, { it.seconds }, { it.nanoseconds })

    companion object {
        private var ultimo = Timestamp(0, 0)

        @JvmStatic
        @Synchronized
        fun now(): Timestamp {
            val ahora = Instant.now()
            var nuevo = Timestamp(ahora.epochSecond, ahora.nano)
            if (nuevo <= ultimo) {
                nuevo = if (ultimo.nanoseconds < 999_999_999) Timestamp(ultimo.seconds, ultimo.nanoseconds + 1)
                else Timestamp(ultimo.seconds + 1, 0)
            }
            ultimo = nuevo
            return nuevo
        }
    }
}
