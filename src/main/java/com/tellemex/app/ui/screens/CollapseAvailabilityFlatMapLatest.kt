/*
 * Turns a possibly null series id into a flow telling whether collapsing is possible, and forwards
 * all of that flow's values to the given collector.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SeriesDetailEntry
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

internal class CollapseAvailabilityFlatMapLatest(private val model: SeriesDetailViewModel) {
    // Without a series id collapsing is unavailable; otherwise it follows the series detail.
    suspend operator fun invoke(collector: FlowCollector<Boolean>, value: String?) {
        collector.emitAll(
            if (value == null) {
                flowOf(false)
            } else {
                // The detail is observed with subseries collapsed; true once any entry is a
                // SubseriesItem, so an empty list gives false.
                model.sessionRepository.observeSeriesDetail(value, collapseSubseries = true)
                    .map { entries -> entries.any { it is SeriesDetailEntry.SubseriesItem } }
            },
        )
    }
}
