/*
 * Turns each session preference state into the active server's trimmed library id and passes it
 * downstream.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.datastore.SessionPreferenceState
import kotlinx.coroutines.flow.FlowCollector

class ActiveLibraryIdCollector(
    private val downstream: FlowCollector<String?>,
    private val repository: NavidromeRepository,
) : FlowCollector<SessionPreferenceState> {
    override suspend fun emit(value: SessionPreferenceState) {
        // Null when no server resolves, it has no stored id, or the id is blank; "  lib1 " becomes
        // "lib1".
        val activeServerId = repository.resolveActiveServer(value)
            ?.id
            ?.let(value.navidromeActiveLibraryIds::get)
            ?.trim()
            ?.takeIf(String::isNotBlank)
        downstream.emit(activeServerId)
    }
}
