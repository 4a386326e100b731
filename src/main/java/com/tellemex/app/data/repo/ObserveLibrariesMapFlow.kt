/*
 * Adapts the preference flow into a flow of active server ids, collecting through
 * ObserveLibrariesMapCollector on each collect call.
 */
package com.tellemex.app.data.repo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveLibrariesMapFlow(
    private val flow: Flow<com.tellemex.app.core.datastore.SessionPreferenceState>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(ObserveLibrariesMapCollector(collector))
    }
}
