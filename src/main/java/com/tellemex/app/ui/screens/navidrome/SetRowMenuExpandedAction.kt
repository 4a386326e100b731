/*
 * A callback that opens a row menu by calling setRowMenuExpanded with true on the shared state.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class SetRowMenuExpandedAction(
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setRowMenuExpanded(rowMenuExpanded, true)
    }
}
