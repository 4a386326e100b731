/*
 * Flips a series' finished state by judging its leadBook alone: a finished lead book is marked
 * unfinished, any other is marked finished.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.util.hasFinishedProgress

class BrowseGrid4ToggleSeriesFinished(
    private val entry: BooksGridEntry,
    private val viewModel: BooksBrowseViewModel,
) : () -> Unit {
    override fun invoke() {
        if ((entry as BooksGridEntry.SeriesStack).leadBook.hasFinishedProgress()) {
            // The cast in the condition smart-casts entry, so no second cast is needed.
            viewModel.markAsUnfinished(entry.leadBook.id)
        } else {
            viewModel.markAsFinished(entry.leadBook.id)
        }
    }
}
