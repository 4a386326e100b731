package com.tellemex.app.downloads.manager

/**
 * Replaces the stored downloaded id set wholesale; an empty list clears it, and duplicate keys
 * collapse in the set.
 */
internal suspend fun syncDownloadedIds(
    items: List<DownloadItem>,
    manager: BookDownloadManager
) {
    // Only completed items whose tracks all exist locally count as downloaded
    manager.sessionPreferences.setDownloadedBookIds(
        items
            .filter { it.status == DownloadStatus.Completed }
            .filter { item -> item.hasAllLocalTracks(SyncResourceCheck(manager)) }
            .map(::targetKey)
            .toSet()
    )
}
