/*
 * A click handler that closes a menu by setting its shared expanded state to false.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

private class CollapseMenuAction(
    private val menuExpanded: MutableState<kotlin.Boolean>
) : () -> kotlin.Unit {
    override fun invoke() {
        menuExpanded.value = false
    }
}
