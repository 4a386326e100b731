/*
 * Wraps the preference flow so that it yields the active pair, collecting through
 * ObserveBookDetailMapCollector.
 */
package com.tellemex.app.data.repo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveBookDetailMapFlow(
    private val flow: Flow<com.tellemex.app.core.datastore.SessionPreferenceState>,
) : Flow<Pair<String, String>?> {
    override suspend fun collect(collector: FlowCollector<Pair<String, String>?>) {
        // Nothing is cached, so each collect starts a fresh upstream collection.
        flow.collect(ObserveBookDetailMapCollector(collector))
    }
}
