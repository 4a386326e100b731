/*
 * Loads the library's series once on creation and again on demand, and turns each into a card with
 * up to three covers taken from the library's books. A single isLoading flag keeps loads from
 * overlapping, and the layout mode follows the stored books layout preference. The screen reads
 * uiState; setLayoutMode writes only the preference.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** One series of the series list; [coverUrls] are its first books' covers, in series order. */
data class SeriesBrowseCard(
    val id: String,
    val name: String,
    val subtitle: String?,
    val coverUrls: List<String>,
)

data class SeriesBrowseUiState(
    val isLoading: Boolean = false,
    val series: List<SeriesBrowseCard> = emptyList(),
    val errorMessage: String? = null,
    val layoutMode: BooksLayoutMode = BooksLayoutMode.Grid,
)

@HiltViewModel
class SeriesBrowseViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(SeriesBrowseUiState())
    val uiState: StateFlow<SeriesBrowseUiState> = mutableUiState.asStateFlow()

    init {
        // The series list lays out as the book lists do.
        viewModelScope.launch {
            sessionPreferences.state.collect { prefs ->
                val mode = prefs.booksLayoutMode?.let { runCatching { BooksLayoutMode.valueOf(it) }.getOrNull() }
                mutableUiState.update { it.copy(layoutMode = mode ?: BooksLayoutMode.Grid) }
            }
        }
        load(forceRefresh = false)
    }

    fun onScreenStarted() = load(forceRefresh = false)

    fun refresh() = load(forceRefresh = true)

    fun setLayoutMode(value: BooksLayoutMode) {
        // State changes only when the preference flow emits the new value back to the collector in
        // init.
        viewModelScope.launch { sessionPreferences.setBooksLayoutMode(value.name) }
    }

    private fun load(forceRefresh: Boolean) {
        // While a load runs, further calls, a forced refresh included, are dropped.
        if (uiState.value.isLoading) return
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // On error the previous cards stay and only errorMessage is set; on success the cards
            // are replaced.
            when (val result = sessionRepository.fetchSeriesForActiveLibrary(forceRefresh)) {
                is AppResult.Error -> mutableUiState.update { it.copy(isLoading = false, errorMessage = result.message) }
                is AppResult.Success -> {
                    // Covers come from the library's books; without them the cards show no cover.
                    val books = (sessionRepository.fetchAllBooksForActiveLibrary(forceRefresh) as? AppResult.Success)?.value.orEmpty()
                    // Covers come from books listing this series id, ordered by sequence with
                    // unnumbered books last, skipping books without a cover, first three kept.
                    // Sequences 2, none and 1 give the covers of books 1, 2 and then the
                    // unnumbered one.
                    val cards = result.value.map { series ->
                        val covers = books.filter { series.id in it.seriesIds }
                            .sortedBy { it.seriesSequence ?: Double.MAX_VALUE }
                            .mapNotNull { it.coverUrl }
                            .take(3)
                        SeriesBrowseCard(series.id, series.name, series.subtitle, covers)
                    }
                    mutableUiState.update { it.copy(isLoading = false, series = cards) }
                }
            }
        }
    }
}
