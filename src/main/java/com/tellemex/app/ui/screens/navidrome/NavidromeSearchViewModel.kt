package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val MAX_RECENT_SEARCH_TERMS = 10

/**
 * Searches the active server's artists, albums and songs as the query is typed. A query is kept as
 * a recent term once one of its results is opened or played.
 */
@OptIn(FlowPreview::class)
@HiltViewModel
class NavidromeSearchViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(NavidromeSearchUiState())
    val uiState: StateFlow<NavidromeSearchUiState> = mutableUiState.asStateFlow()

    init {
        viewModelScope.launch {
            mutableUiState.map { it.query.trim() }.distinctUntilChanged().debounce(300).collectLatest(::search)
        }
        // Another server or library answers the same query differently.
        viewModelScope.launch {
            sessionPreferences.state
                .map { it.activeNavidromeServerId to it.navidromeActiveLibraryIds[it.activeNavidromeServerId] }
                .distinctUntilChanged()
                .drop(1)
                .collect { search(mutableUiState.value.query.trim(), forceRefresh = true) }
        }
    }

    fun onQueryChange(query: String) = mutableUiState.update { it.copy(query = query) }

    /** Keeps the current query at the top of the recent terms. */
    fun commitCurrentQuery() = mutableUiState.update { state ->
        val term = state.query.trim()
        if (term.isEmpty()) {
            state
        } else {
            state.copy(
                recentSearchTerms = (listOf(term) + state.recentSearchTerms.filterNot { it.equals(term, ignoreCase = true) })
                    .take(MAX_RECENT_SEARCH_TERMS),
            )
        }
    }

    fun useRecentSearchTerm(term: String) = onQueryChange(term)

    fun clearRecentSearchTerms() = mutableUiState.update { it.copy(recentSearchTerms = emptyList()) }

    private suspend fun search(query: String, forceRefresh: Boolean = false) {
        if (query.isEmpty()) {
            mutableUiState.update { it.copy(results = NavidromeSearchUiState().results, isLoading = false, errorMessage = null) }
            return
        }
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
        when (val result = navidromeRepository.search(query, forceRefresh)) {
            is AppResult.Success -> mutableUiState.update { it.copy(results = result.value, isLoading = false) }
            is AppResult.Error -> mutableUiState.update { it.copy(isLoading = false, errorMessage = result.message) }
        }
    }
}
