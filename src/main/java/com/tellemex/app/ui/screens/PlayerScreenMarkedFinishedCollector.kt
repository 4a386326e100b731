/*
 * Reacts to each mark-as-finished event by showing a snackbar with an Undo action. The mark is
 * reverted only when the user taps Undo.
 */
package com.tellemex.app.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerScreenMarkedFinishedCollector(
    private val snackbarHostState: SnackbarHostState,
    private val viewModel: PlayerViewModel
) : FlowCollector<kotlin.Unit> {
    override suspend fun emit(value: kotlin.Unit) {
        // showSnackbar suspends until the snackbar goes away, so the next event waits until this
        // one returns.
        val result = snackbarHostState.showSnackbar(
            message = "Marked as finished",
            actionLabel = "Undo",
            withDismissAction = true
        )
        // Closing via the dismiss button or timeout keeps the mark.
        if (result == SnackbarResult.ActionPerformed) viewModel.undoMarkAsFinished()
    }
}
