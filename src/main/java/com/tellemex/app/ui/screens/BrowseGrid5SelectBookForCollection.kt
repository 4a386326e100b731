/*
 * Writes the BookItem entry's id into the shared collectionPickerBookIdState, so anything
 * observing that Compose state sees the chosen book.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

class BrowseGrid5SelectBookForCollection(
    private val entry: BooksGridEntry,
    private val collectionPickerBookIdState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        collectionPickerBookIdState.value = (entry as BooksGridEntry.BookItem).book.id
    }
}
