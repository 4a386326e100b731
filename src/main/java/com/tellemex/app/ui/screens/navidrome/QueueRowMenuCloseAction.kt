/*
 * Collapses a queue row's menu by setting the shared expanded state to false when invoked.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class QueueRowMenuCloseAction(
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
    }
}
