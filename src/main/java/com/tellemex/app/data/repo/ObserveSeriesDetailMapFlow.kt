/*
 * Wraps a flow of session preference states so that each collection yields the active scope pair,
 * or null, through ObserveSeriesDetailMapCollector.
 */
package com.tellemex.app.data.repo

import kotlinx.coroutines.flow.Flow

internal class ObserveSeriesDetailMapFlow(
    private val flow: Flow<com.tellemex.app.core.datastore.SessionPreferenceState>,
) : kotlinx.coroutines.flow.Flow<Pair<String, String>?> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Pair<String, String>?>) {
        flow.collect(ObserveSeriesDetailMapCollector(collector))
    }
}
