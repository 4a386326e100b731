/*
 * Resets a series through the single-book call by passing only the SeriesStack's leadBook id.
 */
package com.tellemex.app.ui.screens

class BrowseGrid4ResetSeriesProgress(
    private val viewModel: BooksBrowseViewModel,
    private val entry: BooksGridEntry,
) : () -> Unit {
    override fun invoke() = viewModel.resetBookProgress((entry as BooksGridEntry.SeriesStack).leadBook.id)
}
