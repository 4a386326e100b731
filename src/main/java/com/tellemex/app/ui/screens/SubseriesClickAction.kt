/*
 * Wraps a click on a subseries entry as a no-argument callback that casts the entry and calls
 * onSeriesClick with its name, then its id.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SeriesDetailEntry

@Suppress("ktlint:standard:property-naming")
private class SubseriesClickAction(
    private val onSeriesClick: (String, String) -> Unit,
    private val entry: SeriesDetailEntry,
) : () -> Unit {
    override fun invoke() {
        onSeriesClick(
            (entry as SeriesDetailEntry.SubseriesItem).name,
            (entry as SeriesDetailEntry.SubseriesItem).id,
        )
    }
}
