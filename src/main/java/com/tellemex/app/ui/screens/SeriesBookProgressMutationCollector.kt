/*
 * Collects book progress changes for SeriesDetailViewModel and rewrites its entries so the shown
 * books follow them without a reload.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookProgressMutation
import com.tellemex.app.core.model.SeriesDetailEntry
import com.tellemex.app.ui.common.withBookProgressMutation
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/**
 * Applies each progress change to every book entry, leaving subseries entries untouched.
 */
internal class SeriesBookProgressMutationCollector(private val model: SeriesDetailViewModel) : FlowCollector<BookProgressMutation> {
    /**
     * Each emission maps the whole current list and keeps its length and order, so entries keep
     * their places on screen.
     */
    override suspend fun emit(value: BookProgressMutation) {
        // update retries the transform if state changed concurrently, so the mapping must stay
        // free of side effects.
        model.mutableUiState.update { state ->
            state.copy(
                entries = state.entries.map { entry ->
                    when (entry) {
                        is SeriesDetailEntry.BookItem -> SeriesDetailEntry.BookItem(entry.book.withBookProgressMutation(value))
                        is SeriesDetailEntry.SubseriesItem -> entry
                    }
                },
            )
        }
    }
}
