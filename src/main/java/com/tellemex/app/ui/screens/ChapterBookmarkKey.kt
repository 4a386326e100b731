/*
 * Turns a per-chapter key function into an index lookup, returning the key for items at that
 * position.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookChapter

internal data class ChapterBookmarkKey(
    private val items: List<BookChapter>,
    private val key: (BookChapter) -> Any,
) : (Int) -> Any {
        override fun invoke(p1: Int): Any {
            return key(items[p1])
        }
    }
