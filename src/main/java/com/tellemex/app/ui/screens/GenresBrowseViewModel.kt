/*
 * Builds the genre list for the active library from all of its books: it loads once at creation,
 * and refresh forces the repository to fetch again. Each book's genres are cleaned, merged across
 * books ignoring case, counted and sorted by name. A load that fails keeps the genres already
 * shown and sets the error instead.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The genres of the library's books, by name, with how many books each has. */
data class GenresBrowseUiState(
    val isLoading: Boolean = false,
    val genres: List<GenreSummary> = emptyList(),
    val errorMessage: String? = null,
)

@HiltViewModel
class GenresBrowseViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(GenresBrowseUiState())
    val uiState: StateFlow<GenresBrowseUiState> = mutableUiState.asStateFlow()

    init {
        load(forceRefresh = false)
    }

    fun refresh() = load(forceRefresh = true)

    private fun load(forceRefresh: Boolean) {
        // A refresh asked for while a load is running is dropped.
        if (uiState.value.isLoading) return
        // The old error is cleared at the start, so a retry shows loading rather than the last
        // failure.
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // For example, books with genres ["Fantasy", " Horror"], ["fantasy"] and [""] give
            // Fantasy (2) and Horror (1): names are trimmed, blanks dropped, and the first
            // spelling met names the group.
            when (val result = sessionRepository.fetchAllBooksForActiveLibrary(forceRefresh)) {
                is AppResult.Success -> {
                    // Genre names that differ only in case count as one, under the first spelling met.
                    val genres = result.value.flatMap { book -> book.genres.map { it.trim() }.filter { it.isNotEmpty() }.distinct() }
                        .groupBy { it.lowercase() }.values
                        .map { GenreSummary(it.first(), it.size) }
                        .sortedBy { it.name.lowercase() }
                    // Success replaces the whole list; errorMessage stays null from the start of
                    // the load.
                    mutableUiState.update { it.copy(isLoading = false, genres = genres) }
                }
                is AppResult.Error -> mutableUiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }
}
