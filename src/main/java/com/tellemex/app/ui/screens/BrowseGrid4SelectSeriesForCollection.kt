/*
 * Picks a series for a collection by storing its leadBook id in collectionPickerBookIdState, the
 * same state that book entries write.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

class BrowseGrid4SelectSeriesForCollection(
    private val entry: BooksGridEntry,
    private val collectionPickerBookIdState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        collectionPickerBookIdState.value = (entry as BooksGridEntry.SeriesStack).leadBook.id
    }
}
