/*
 * Callback that collapses a dropdown by writing false into the shared Compose expanded state.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

internal class CloseMenuAction(
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
    }
}
