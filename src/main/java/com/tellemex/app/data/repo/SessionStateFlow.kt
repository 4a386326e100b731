/*
 * Projects each session preference state onto a SessionState, copying the active server id, the
 * active library id and the library-selection flag as they are.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.model.SessionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SessionStateFlow(
    private val upstream: Flow<SessionPreferenceState>,
) : Flow<SessionState> {
    override suspend fun collect(collector: FlowCollector<SessionState>) {
        // Unlike the ids flow, nothing is trimmed or filtered here, and equal successive states
        // are each emitted again.
        upstream.collect { state ->
            collector.emit(
                SessionState(
                    activeServerId = state.activeServerId,
                    activeLibraryId = state.activeLibraryId,
                    requiresLibrarySelection = state.requiresLibrarySelection,
                ),
            )
        }
    }
}
