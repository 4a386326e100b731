/*
 * Reports the bound genre summary's name to onGenreClick when invoked as a click callback.
 */
package com.tellemex.app.ui.screens

internal class GenreSummaryClick(
    private val onGenreClick: (String) -> Unit,
    private val item: GenreSummary,
) : () -> Unit {
    override fun invoke() {
        onGenreClick(item.name)
    }
}
