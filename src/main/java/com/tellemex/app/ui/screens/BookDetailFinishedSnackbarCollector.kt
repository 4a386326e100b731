/*
 * Shows an undo snackbar each time the collected flow emits, and reverts the finished mark only
 * when Undo is tapped.
 */
package com.tellemex.app.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import kotlinx.coroutines.flow.FlowCollector

internal class BookDetailFinishedSnackbarCollector(
    private val detailSnackbarHostState: SnackbarHostState,
    private val viewModel: BookDetailViewModel,
) : FlowCollector<Unit> {
    /**
     * showSnackbar suspends until the snackbar is dismissed or acted on, so the next emission is
     * not handled until this one finishes.
     */
    override suspend fun emit(value: Unit) {
        val result = detailSnackbarHostState.showSnackbar(
            message = "Marked as finished",
            actionLabel = "Undo",
            withDismissAction = true,
        )
        if (result == SnackbarResult.ActionPerformed) {
            viewModel.undoMarkAsFinished()
        }
    }
}
