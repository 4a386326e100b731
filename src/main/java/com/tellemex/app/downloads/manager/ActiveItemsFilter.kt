/*
 * Keeps only the download items that matchesSelection accepts for the session's active server id
 * and library id.
 */
package com.tellemex.app.downloads.manager

import com.tellemex.app.core.datastore.SessionPreferenceState

internal fun List<DownloadItem>.filterActiveItems(
    state: SessionPreferenceState
): List<DownloadItem> {
    return filter {
        matchesSelection(it, state.activeServerId, state.activeLibraryId)
    }
}
