/*
 * Turns each session preference state into the active (server, library) pair, or into null when
 * either id is missing.
 */
package com.tellemex.app.data.repo

internal class ObserveSeriesDetailMapCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<Pair<String, String>?>,
) : kotlinx.coroutines.flow.FlowCollector<com.tellemex.app.core.datastore.SessionPreferenceState> {
    override suspend fun emit(value: com.tellemex.app.core.datastore.SessionPreferenceState) {
        val serverId = value.activeServerId.orEmpty().trim()
        val libraryId = value.activeLibraryId.orEmpty().trim()
        collector.emit(
            if (serverId.isBlank() || libraryId.isBlank()) {
                null
            } else {
                serverId to libraryId
            },
        )
    }
}
