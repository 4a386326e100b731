package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary

/** The books of a genre or narrator, with their download state. */
data class FacetBooksUiState(
    val isLoading: Boolean = false,
    val genreName: String = "",
    val narratorName: String = "",
    val books: List<BookSummary> = emptyList(),
    val errorMessage: String? = null,
    val actionMessage: String? = null,
    val downloadedBookIds: Set<String> = emptySet(),
    val downloadProgressByBookId: Map<String, Int> = emptyMap(),
)
