/*
 * Copies the active server data state into the stale-server fields of the home UI state.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.ActiveServerDataState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ActiveServerDataStateCollector(
    private val viewModel: HomeViewModel,
) : FlowCollector<ActiveServerDataState?> {
    override suspend fun emit(
        value: ActiveServerDataState?,
    ) {
        // The message and timestamp are set only while the state reports stale. A null state or a
        // state that is not stale clears both fields to null.
        viewModel.mutableUiState.update { state ->
            state.copy(
                staleServerMessage = value?.takeIf(ActiveServerDataState::isStale)?.message,
                staleServerSinceMs = value?.takeIf(ActiveServerDataState::isStale)?.staleSinceMs,
            )
        }
}
}
