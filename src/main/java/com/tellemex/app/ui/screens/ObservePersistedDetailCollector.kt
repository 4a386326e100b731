/*
 * Passes each stored detail emission into the shared state through applyPersistedDetail, including
 * null when nothing is stored.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookDetail
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ObservePersistedDetailCollector(
    private val viewModel: BookDetailViewModel,
) : FlowCollector<BookDetail?> {
    override suspend fun emit(detail: BookDetail?) {
        viewModel.mutableUiState.update { state -> state.applyPersistedDetail(detail) }
    }
}
