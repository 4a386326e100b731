/*
 * Turns a per-chapter content-type function into an index lookup, applying it to the chapter at
 * that position in items.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookChapter

internal data class ChapterBookmarkContentType(
    private val items: List<BookChapter>,
    private val contentType: (BookChapter) -> Any?,
) : (Int) -> Any? {
        override fun invoke(p1: Int): Any? {
            return contentType(items[p1])
        }
    }
