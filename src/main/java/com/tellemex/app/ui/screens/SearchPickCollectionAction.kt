/*
 * Writes this book's id into the shared picker state, so composables reading that MutableState
 * recompose.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.BookSummary

internal class SearchPickCollectionAction(
    private val book: BookSummary,
    private val pickerBookId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        pickerBookId.value = book.id
    }
}
