/*
 * Callback that expands a dropdown by setting the shared Compose state to true.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

internal class OpenMenuAction(
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = true
    }
}
