/*
 * Click callback whose only effect is collapsing the row menu by setting its shared expanded flag
 * to false.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class DismissRowMenuAction(
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
    }
}
