/*
 * A no-argument action that opens a subseries by calling onSeriesClick with the entry's name
 * first, then its id. The entry is cast to SubseriesItem on each use, so any other
 * SeriesDetailEntry kind throws ClassCastException.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SeriesDetailEntry

internal class SeriesSubseriesOpenAction(
    private val onSeriesClick: (String, String) -> Unit,
    private val entry: SeriesDetailEntry,
) : Function0<Unit> {
    override fun invoke() {
        this.onSeriesClick.invoke(
            (this.entry as SeriesDetailEntry.SubseriesItem).name,
            (this.entry as SeriesDetailEntry.SubseriesItem).id,
        )
    }
}
