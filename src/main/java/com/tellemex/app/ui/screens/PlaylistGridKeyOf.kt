/*
 * Turns a per-book key function into an index-based one: the index selects the book from items,
 * and that book's key is returned.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

class PlaylistGridKeyOf(
    private val key: Function1<BookSummary, Any>,
    private val items: List<BookSummary>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return this.key.invoke(this.items.get(index))
    }
}
