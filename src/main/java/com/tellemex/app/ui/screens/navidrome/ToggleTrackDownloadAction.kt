/*
 * Menu click handler: collapses the row menu, then asks the downloads view model to toggle this
 * track's download state.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack

internal class ToggleTrackDownloadAction(
    private val downloadsViewModel: NavidromeDownloadsViewModel,
    private val track: NavidromeTrack,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = false
        downloadsViewModel.toggleTrackDownload(track)
    }
}
