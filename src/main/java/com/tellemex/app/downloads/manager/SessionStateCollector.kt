/*
 * Receives session preference states from a flow and stores each one's active server and library
 * ids in the manager's mutable selection.
 */
package com.tellemex.app.downloads.manager

import com.tellemex.app.core.datastore.SessionPreferenceState

import kotlinx.coroutines.flow.FlowCollector

internal class SessionStateCollector(
    private val manager: BookDownloadManager
) : FlowCollector<SessionPreferenceState> {
    override suspend fun emit(value: SessionPreferenceState) {
        // Null ids become empty strings and whitespace is trimmed, so " " gives "".
        manager.mutableActiveSelection.value = ActiveDownloadSelection(
            serverId = value.activeServerId.orEmpty().trim(),
            libraryId = value.activeLibraryId.orEmpty().trim()
        )
    }
}
