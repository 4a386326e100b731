/*
 * A no-argument action that calls onBookClick with the captured book's id each time it runs.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

internal class SeriesBookOpenAction(
    private val onBookClick: (String) -> Unit,
    private val book: BookSummary,
) : Function0<Unit> {
    override fun invoke() {
        this.onBookClick.invoke(this.book.id)
    }
}
