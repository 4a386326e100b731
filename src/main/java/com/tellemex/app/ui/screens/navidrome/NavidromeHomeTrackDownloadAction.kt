/*
 * Binds a track to the download toggle and passes the whole track object each time it is invoked.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeTrack

internal class NavidromeHomeTrackDownloadAction(
    private val onToggleTrackDownload: (NavidromeTrack) -> Unit,
    private val track: NavidromeTrack,
) : () -> Unit {
    override fun invoke() = onToggleTrackDownload(track)
}
