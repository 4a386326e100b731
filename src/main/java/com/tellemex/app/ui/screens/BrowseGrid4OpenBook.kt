/*
 * Hands the BookItem entry's book id to onBookClick; any other entry kind makes the cast throw.
 */
package com.tellemex.app.ui.screens

class BrowseGrid4OpenBook(
    private val onBookClick: (String) -> Unit,
    private val entry: BooksGridEntry,
) : () -> Unit {
    override fun invoke() = onBookClick((entry as BooksGridEntry.BookItem).book.id)
}
