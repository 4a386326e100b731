/*
 * Callback bound to one book that hands the shared collectionPickerBookId state and book.id to
 * setCollectionPickerBookId each time it runs.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.BookSummary

internal class GenreDetailCollectionPickerAction(
    private val book: BookSummary,
    private val collectionPickerBookId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        setCollectionPickerBookId(collectionPickerBookId, book.id)
    }
}
