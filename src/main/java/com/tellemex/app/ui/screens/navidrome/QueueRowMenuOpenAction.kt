/*
 * Expands a queue row's menu by setting the shared expanded state to true when invoked.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class QueueRowMenuOpenAction(
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = true
    }
}
