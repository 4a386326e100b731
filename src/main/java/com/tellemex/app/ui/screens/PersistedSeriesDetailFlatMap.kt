/*
 * Turns a normalized (seriesId, collapseSubseries) pair into a stream of persisted entries as a
 * flatMap step, choosing between a single empty list and the repository's series detail stream.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SeriesDetailEntry

import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class PersistedSeriesDetailFlatMap(
    private val viewModel: SeriesDetailViewModel,
) {
    suspend operator fun invoke(
        collector: kotlinx.coroutines.flow.FlowCollector<List<SeriesDetailEntry>>,
        value: Pair<String?, Boolean>,
    ) {
        val (seriesId, collapseSubseries) = value
        // A missing id emits one empty list and then completes, so the UI sees no entries instead
        // of keeping old ones.
        if (seriesId == null) {
            collector.emitAll(flowOf(emptyList()))
        } else {
            collector.emitAll(viewModel.sessionRepository.observeSeriesDetail(seriesId, collapseSubseries))
        }
    }
}
