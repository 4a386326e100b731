/*
 * Passes the entry's series name to onSeriesClick; the cast throws unless entry is a SeriesItem.
 */
package com.tellemex.app.ui.screens

internal class SeriesClickAction2(
    private val onSeriesClick: (String) -> Unit,
    private val entry: AuthorDisplayEntry,
) : () -> Unit {
    override fun invoke() {
        onSeriesClick((entry as AuthorDisplayEntry.SeriesItem).seriesName)
    }
}
