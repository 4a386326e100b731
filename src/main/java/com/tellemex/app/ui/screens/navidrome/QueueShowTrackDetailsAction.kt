/*
 * Closes the row menu, then hands the item's track to the details callback.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromeTrack

internal class QueueShowTrackDetailsAction(
    private val onShowTrackDetails: (NavidromeTrack) -> Unit,
    private val item: NavidromeQueuePreviewItem,
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The menu state is cleared before the callback runs, so it is already false even if the
        // callback throws.
        rowMenuExpanded.value = false
        onShowTrackDetails(item.track)
    }
}
