/*
 * Wraps the detail screen's start hook as a suspending step that the caller runs.
 */
package com.tellemex.app.ui.screens

internal class BookDetailStartedEffect(
    private val viewModel: BookDetailViewModel,
) {
    suspend fun run() {
        viewModel.onScreenStarted()
    }
}
