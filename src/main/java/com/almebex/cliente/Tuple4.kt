package com.almebex.cliente

/**
 * Four values that destructure in order, as a Triple does for three.
 */
data class Tuple4<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)
