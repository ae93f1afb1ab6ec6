package com.almebex.cliente

import androidx.compose.runtime.MutableState

/**
 * Packages a business and the selection state as a no-argument callback, suitable wherever a () ->
 * Unit is expected.
 */
internal class SeleccionarNegocio(
    val negocio: NegocioSimple,
    val negocioSeleccionado: MutableState<NegocioSimple?>
) : Function0<Unit> {
    override fun invoke() {
        // Marcamos que el usuario eligió este negocio
        negocioSeleccionado.value=negocio
    }
}
