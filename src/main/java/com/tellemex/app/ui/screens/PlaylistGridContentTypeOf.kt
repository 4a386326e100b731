/*
 * Turns a per-book content-type function into an index-based one by looking each index up in items
 * before calling it.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

class PlaylistGridContentTypeOf(
    private val contentType: Function1<BookSummary, Any?>,
    private val items: List<BookSummary>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items.get(index))
    }
}
