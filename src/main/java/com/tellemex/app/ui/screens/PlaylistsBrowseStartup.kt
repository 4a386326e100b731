/*
 * A suspending startup block that ignores its scope and only tells the browse view model the
 * screen started.
 */
package com.tellemex.app.ui.screens

import kotlinx.coroutines.CoroutineScope

internal class PlaylistsBrowseStartup(
    private val viewModel: PlaylistsBrowseViewModel
) : suspend (CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.onScreenStarted()
    }
}
