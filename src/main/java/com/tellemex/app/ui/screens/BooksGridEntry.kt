/*
 * Models the cells of the books browse: a cell is either one book or one series shown as a stack,
 * which holds its books and uses the first as lead.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

/** One cell of the books browse: a single book, or the books of one series as a stack. */
sealed interface BooksGridEntry {
    data class BookItem(val book: BookSummary) : BooksGridEntry

    /** [books] in series order; [leadBook] is the first of them. */
    data class SeriesStack(val seriesName: String, val leadBook: BookSummary, val books: List<BookSummary>) : BooksGridEntry
}
