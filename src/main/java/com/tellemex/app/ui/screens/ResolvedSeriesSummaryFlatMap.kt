/*
 * Chooses the summary stream for a series id as a flatMap step, either one null value or the
 * repository's observed summary for that id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.NamedEntitySummary

import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class ResolvedSeriesSummaryFlatMap(
    private val viewModel: SeriesDetailViewModel,
) {
    suspend operator fun invoke(
        collector: kotlinx.coroutines.flow.FlowCollector<NamedEntitySummary?>,
        value: String?,
    ) {
        // Emitting null lets the summary collector fall back to the view model's series name.
        if (value == null) {
            collector.emitAll(flowOf(null))
        } else {
            collector.emitAll(viewModel.sessionRepository.observeSeriesSummary(value))
        }
    }
}
