/*
 * Zero-argument callback that sends one fixed bookmark position to the play handler, or the start
 * when the position is missing.
 */
package com.tellemex.app.ui.screens

internal class PlayerBookmarkPlayAction(
    private val onPlayBookmark: (Double) -> Unit,
    private val bookmarkSeconds: Double?,
) : () -> Unit {
    override fun invoke() {
        // A missing bookmark position plays from 0.0 seconds.
        onPlayBookmark(bookmarkSeconds ?: 0.0)
    }
}
