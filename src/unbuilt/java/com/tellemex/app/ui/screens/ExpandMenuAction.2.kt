/*
 * A click handler that opens a menu by setting its shared expanded state to true.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

private class ExpandMenuAction(
    private val menuExpanded: MutableState<kotlin.Boolean>
) : () -> kotlin.Unit {
    override fun invoke() {
        menuExpanded.value = true
    }
}
