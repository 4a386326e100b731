/*
 * Passes the entry's book id to onBookClick; a non-BookItem entry makes the cast throw.
 */
package com.tellemex.app.ui.screens

internal class BookClickAction2(
    private val onBookClick: (String) -> Unit,
    private val entry: AuthorDisplayEntry,
) : () -> Unit {
    override fun invoke() {
        onBookClick((entry as AuthorDisplayEntry.BookItem).book.id)
    }
}
