/*
 * A no-argument action that, when run, stores the captured book's id into addToListBookId, so any
 * reader of that state sees which book to add.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.BookSummary

internal class SeriesBookAddToListAction(
    private val book: BookSummary,
    private val addToListBookId: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        addToListBookId.value = this.book.id
    }
}
