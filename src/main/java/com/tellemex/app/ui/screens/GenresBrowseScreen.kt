/*
 * Lists the genres from GenresBrowseViewModel inside BrowseListScaffold, which shows loading,
 * error with a retry that forces a refresh, or an empty text. Each row shows a genre name with its
 * book count and passes the name to onOpenGenre.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/** The genres of the library's books; a row opens the genre by name. */
@Composable
fun GenresBrowseScreen(
    onBack: () -> Unit,
    onOpenGenre: (String) -> Unit,
    onOpenDrawer: (() -> Unit)?,
    viewModel: GenresBrowseViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The scaffold shows the list only when not in its loading, error or empty state; Retry calls
    // refresh.
    BrowseListScaffold(
        title = "Genres",
        onBack = onBack,
        onOpenDrawer = onOpenDrawer,
        isLoading = uiState.isLoading,
        errorMessage = uiState.errorMessage,
        isEmpty = uiState.genres.isEmpty(),
        emptyText = "No genres found.",
        onRetry = viewModel::refresh,
    ) {
        val genres = uiState.genres
        LazyColumn(contentPadding = PaddingValues(AppScreenHorizontalPadding, 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Keys are genre names, which are unique because the view model merges names that
            // differ only in case into one entry.
            items(count = genres.size, key = GenresBrowseKey({ (it as GenreSummary).name }, genres)) { index ->
                val genre = genres[index]
                // The subtitle is the count, so a genre with 3 books reads "3 books"; the click
                // action is remembered per callback and genre.
                EntityBrowseRow(genre.name, "${genre.count} books", remember(onOpenGenre, genre) { GenreSummaryClick(onOpenGenre, genre) })
            }
        }
    }
}
