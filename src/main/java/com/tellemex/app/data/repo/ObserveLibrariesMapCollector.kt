/*
 * Forwards each preference value's active server id unchanged. Unlike the book detail path it does
 * not trim, so blank ids reach the isNullOrBlank check downstream.
 */
package com.tellemex.app.data.repo

import kotlinx.coroutines.flow.FlowCollector

internal class ObserveLibrariesMapCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<com.tellemex.app.core.datastore.SessionPreferenceState> {
    override suspend fun emit(value: com.tellemex.app.core.datastore.SessionPreferenceState) {
        collector.emit(value.activeServerId)
    }
}
