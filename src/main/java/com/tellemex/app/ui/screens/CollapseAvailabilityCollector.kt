/*
 * Writes each emitted Boolean into the view model's UI state as collapseAvailable, keeping all
 * other state fields through copy.
 */
package com.tellemex.app.ui.screens

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class CollapseAvailabilityCollector(private val model: SeriesDetailViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model.mutableUiState.update { state -> state.copy(collapseAvailable = value) }
    }
}
