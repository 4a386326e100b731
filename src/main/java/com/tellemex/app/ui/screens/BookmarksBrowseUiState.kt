/*
 * State for a bookmark browsing screen: entries, loading and error flags, a transient message, and
 * whether any load has finished.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookmarkEntry

data class BookmarksBrowseUiState(
    val isLoading: Boolean = false,
    val bookmarks: List<BookmarkEntry> = emptyList(),
    val errorMessage: String? = null,
    val actionMessage: String? = null,
    val hasLoadedOnce: Boolean = false,
)
