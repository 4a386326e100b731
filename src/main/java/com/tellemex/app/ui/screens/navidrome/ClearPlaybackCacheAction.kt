/*
 * Forwards to the download manager's clearPlaybackCache and returns its Int unchanged.
 */
package com.tellemex.app.ui.screens.navidrome

internal class ClearPlaybackCacheAction(
    private val viewModel: NavidromeSettingsViewModel,
) {
    suspend operator fun invoke(): Int = viewModel.downloadManager.clearPlaybackCache()
}
