/*
 * Stores the clicked entry's book id in the shared state; the cast throws unless entry is a
 * BookItem.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

internal class AddToListAction2(
    private val entry: AuthorDisplayEntry,
    private val addToListBookId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        addToListBookId.value = (entry as AuthorDisplayEntry.BookItem).book.id
    }
}
