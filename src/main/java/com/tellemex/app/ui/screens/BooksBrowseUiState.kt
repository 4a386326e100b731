package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

/**
 * The Browse tab: the library's [books], shown as [entries] after the status filter and sort, and
 * the library lists ([sections], ids of [ListSectionIds]) in the order Customize gives them.
 */
data class BooksBrowseUiState(
    val isLoading: Boolean = false,
    val books: List<BookSummary> = emptyList(),
    val entries: List<BooksGridEntry> = emptyList(),
    val errorMessage: String? = null,
    val actionMessage: String? = null,
    val layoutMode: BooksLayoutMode = BooksLayoutMode.Grid,
    val sortKey: BooksSortKey = BooksSortKey.Title,
    val statusFilter: BooksStatusFilter = BooksStatusFilter.All,
    val sections: List<String> = emptyList(),
    val downloadedBookIds: Set<String> = emptySet(),
    val downloadProgressByBookId: Map<String, Int> = emptyMap(),
)
