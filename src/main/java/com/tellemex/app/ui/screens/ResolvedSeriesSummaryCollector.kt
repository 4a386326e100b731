/*
 * Copies the resolved series summary's name into the UI state and falls back to the view model's
 * own seriesName when no summary arrives.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.NamedEntitySummary

import kotlinx.coroutines.flow.update

internal class ResolvedSeriesSummaryCollector<T>(
    private val viewModel: SeriesDetailViewModel,
) : kotlinx.coroutines.flow.FlowCollector<NamedEntitySummary?> {
    override suspend fun emit(value: NamedEntitySummary?) {
        // A null summary or a null name both keep the fallback name, so the title is never
        // cleared.
        viewModel.mutableUiState.update { current ->
            current.copy(seriesName = value?.name ?: viewModel.seriesName)
        }
    }
}
