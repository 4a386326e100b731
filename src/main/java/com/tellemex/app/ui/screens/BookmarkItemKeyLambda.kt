/*
 * Returns the key for the bookmark at a list index by passing the index and that bookmark to the
 * supplied key function.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookBookmark
import kotlin.jvm.internal.Lambda

class BookmarkItemKeyLambda(
    private val key: (Int, BookBookmark) -> Any,
    private val items: List<BookBookmark>,
) : Lambda<Any>(1), Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
