/*
 * Sends only the SeriesStack's leadBook id to toggleDownload.
 */
package com.tellemex.app.ui.screens

class BrowseGrid5ToggleSeriesDownload(
    private val viewModel: BooksBrowseViewModel,
    private val entry: BooksGridEntry,
) : () -> Unit {
    override fun invoke() = viewModel.toggleDownload((entry as BooksGridEntry.SeriesStack).leadBook.id)
}
