/*
 * A per-book function that returns null for every book it is given.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

object PlaylistGridNoKey : Function1<BookSummary, Any?> {
    override fun invoke(item: BookSummary): Any? = null
}
