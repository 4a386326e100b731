/*
 * A no-argument callback that hands the held series' seriesName to onOpenSeries, so a click
 * handler needs no parameters of its own.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SeriesStackSummary

internal class HomeScreenSeriesOpenAction(
    private val onOpenSeries: (String) -> Unit,
    private val series: SeriesStackSummary,
) : Function0<Unit> {
    override fun invoke() {
        onOpenSeries(this.series.seriesName)
    }
}
