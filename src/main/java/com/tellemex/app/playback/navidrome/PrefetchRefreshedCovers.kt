/*
 * Prefetches cover images for a refreshed queue using the controller's app context; tracks without
 * a cover URL are skipped.
 */
package com.tellemex.app.playback.navidrome

import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.ui.common.prefetchCoverImages

internal suspend fun prefetchRefreshedCovers(
    controller: NavidromePlayerController,
    refreshedQueue: List<NavidromeTrack>,
) {
    prefetchCoverImages(
        context = controller.appContext,
        coverUrls = refreshedQueue.mapNotNull { it.coverUrl },
    )
}
