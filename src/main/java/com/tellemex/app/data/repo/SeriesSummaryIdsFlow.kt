/*
 * Turns each session preference state into a pair of trimmed server and library ids, or null,
 * emitting once per upstream state even when the result repeats.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.datastore.SessionPreferenceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SeriesSummaryIdsFlow(
    private val upstream: Flow<SessionPreferenceState>,
) : Flow<Pair<String, String>?> {
    override suspend fun collect(collector: FlowCollector<Pair<String, String>?>) {
        upstream.collect { state ->
            val serverId = state.activeServerId?.trim().orEmpty()
            // Example: " s1 " and "lib" emit ("s1", "lib"), while a null library id becomes empty
            // and yields null.
            val libraryId = state.activeLibraryId?.trim().orEmpty()
            // Null unless both the server and the library id are non-blank.
            collector.emit(serverId.takeIf { it.isNotBlank() && libraryId.isNotBlank() }?.let { it to libraryId })
        }
    }
}
