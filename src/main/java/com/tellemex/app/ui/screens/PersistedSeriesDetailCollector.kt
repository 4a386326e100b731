/*
 * Writes each emitted list of persisted series entries into the view model's UI state by merging
 * it through applyPersistedEntries.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SeriesDetailEntry

import kotlinx.coroutines.flow.update

internal class PersistedSeriesDetailCollector<T>(
    private val viewModel: SeriesDetailViewModel,
) : kotlinx.coroutines.flow.FlowCollector<List<SeriesDetailEntry>> {
    override suspend fun emit(value: List<SeriesDetailEntry>) {
        // The update lambda may run again if another writer changes the state at the same time, so
        // it must stay free of side effects.
        viewModel.mutableUiState.update { current ->
            current.applyPersistedEntries(value)
        }
    }
}
