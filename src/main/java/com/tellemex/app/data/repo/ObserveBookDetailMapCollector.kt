/*
 * Maps each session preference value to the trimmed (server, library) pair that scopes book detail
 * queries, emitting it directly downstream.
 */
package com.tellemex.app.data.repo

import kotlinx.coroutines.flow.FlowCollector

internal class ObserveBookDetailMapCollector(
    private val collector: FlowCollector<Pair<String, String>?>,
) : FlowCollector<com.tellemex.app.core.datastore.SessionPreferenceState> {
    // Emits the active (server, library) pair, or null when either id is blank.
    override suspend fun emit(value: com.tellemex.app.core.datastore.SessionPreferenceState) {
        // Trimming and orEmpty make a null, empty or whitespace-only id count as missing. For
        // example, " s1 " becomes "s1".
        val activeServerId = value.activeServerId?.trim().orEmpty()
        val activeLibraryId = value.activeLibraryId?.trim().orEmpty()
        collector.emit(
            if (activeServerId.isBlank() || activeLibraryId.isBlank()) {
                null
            } else {
                activeServerId to activeLibraryId
            },
        )
    }
}
