/*
 * Passes the SeriesStack's seriesName, a name rather than an id, to onSeriesClick when invoked.
 */
package com.tellemex.app.ui.screens

class BrowseGrid4OpenSeries(
    private val onSeriesClick: (String) -> Unit,
    private val entry: BooksGridEntry,
) : () -> Unit {
    override fun invoke() = onSeriesClick((entry as BooksGridEntry.SeriesStack).seriesName)
}
