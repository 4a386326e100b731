/*
 * Turns each list of series detail entries into one Boolean, whether any entry is a subseries, and
 * passes it to the downstream collector.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SeriesDetailEntry

class CollapseAvailabilityEntriesCollector<T>(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Boolean>,
) : kotlinx.coroutines.flow.FlowCollector<List<SeriesDetailEntry>> {
    override suspend fun emit(value: List<SeriesDetailEntry>) {
        // Emits true when at least one entry is a subseries, false for an empty list or books
        // only.
        val hasSubseries = value.any { it is SeriesDetailEntry.SubseriesItem }
        downstream.emit(hasSubseries)
    }
}
