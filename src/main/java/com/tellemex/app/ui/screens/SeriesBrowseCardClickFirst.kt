/*
 * Binds one series card to a click callback, reporting its name and then its id.
 */
package com.tellemex.app.ui.screens

internal class SeriesBrowseCardClickFirst(
  private val onSeriesClick: (String, String) -> Unit,
  private val series: SeriesBrowseCard,
) : () -> Unit {
  override fun invoke() {
    onSeriesClick(series.name, series.id)
  }
}
