/*
 * Immutable search-screen state holding the query, results that start as three empty lists, recent
 * terms, a loading flag and an optional error.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeSearchResults

data class NavidromeSearchUiState(
    val query: String = "",
    val results: NavidromeSearchResults = NavidromeSearchResults(emptyList(), emptyList(), emptyList()),
    val recentSearchTerms: List<String> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
)
