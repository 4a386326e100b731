/*
 * Adapts a flow of series detail entry lists into a Boolean flow by collecting the upstream
 * through a CollapseAvailabilityEntriesCollector that wraps the downstream collector.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SeriesDetailEntry

class CollapseAvailabilityFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<List<SeriesDetailEntry>>,
) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        // Nothing is subscribed until this flow is collected.
        upstream.collect(
            CollapseAvailabilityEntriesCollector<Any?>(collector),
        )
    }
}
