/*
 * Collects SeriesBrowseViewModel's state, lets BrowseListScaffold handle loading, error, empty and
 * retry, and renders the series as a grid of cards or a list of rows depending on the stored
 * layout mode. The toolbar button flips that mode through the view model, and a tapped series is
 * reported by name and id through onOpenSeries.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.ui.common.standardGridCoverWidth

/** The library's series as stacked covers or rows; a series opens by name and id. */
@Composable
fun SeriesBrowseScreen(
    onOpenSeries: (seriesName: String, seriesId: String) -> Unit,
    onBack: () -> Unit,
    onOpenDrawer: (() -> Unit)?,
    viewModel: SeriesBrowseViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the view model, it runs once per instance each time this screen enters composition.
    LaunchedEffect(viewModel) { seriesBrowseScreenStarted(viewModel) }
    // Recomputed on each recomposition from layoutMode, which the view model defaults to Grid.
    val isGrid = uiState.layoutMode == BooksLayoutMode.Grid
    BrowseListScaffold(
        title = "Series",
        onBack = onBack,
        onOpenDrawer = onOpenDrawer,
        isLoading = uiState.isLoading,
        errorMessage = uiState.errorMessage,
        isEmpty = uiState.series.isEmpty(),
        emptyText = "No series found.",
        onRetry = viewModel::refresh,
        actions = {
            IconButton(onClick = { viewModel.setLayoutMode(if (isGrid) BooksLayoutMode.List else BooksLayoutMode.Grid) }) {
                // The button shows the mode it switches to: the list icon in grid mode, the grid
                // icon in list mode.
                if (isGrid) {
                    Icon(Icons.AutoMirrored.Filled.ViewList, contentDescription = "List")
                } else {
                    Icon(Icons.Filled.GridView, contentDescription = "Grid")
                }
            }
        },
    ) {
        val series = uiState.series
        if (isGrid) {
            // Adaptive columns fit as many cover-width cells as the available width allows.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(standardGridCoverWidth),
                contentPadding = PaddingValues(AppScreenHorizontalPadding, 8.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Items are keyed by card id, so ids must be unique; Compose lazy layouts reject
                // duplicate keys.
                items(
                    count = series.size,
                    key = SeriesItemsKey({ (it as SeriesBrowseCard).id }, series),
                    contentType = SeriesItemsContentType(SeriesItemsDefaultKey, series),
                ) { index -> SeriesGridItemContent(series, onOpenSeries).invoke(this, index) }
            }
        } else {
            LazyColumn(contentPadding = PaddingValues(AppScreenHorizontalPadding, 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // SeriesListItemsKey turns an index into that card's id, the same key the grid
                // uses.
                items(
                    count = series.size,
                    key = SeriesListItemsKey({ (it as SeriesBrowseCard).id }, series),
                    contentType = SeriesListItemsContentType(SeriesListItemsNullContentType, series),
                ) { index ->
                    val card = series[index]
                    // remember keeps one click handler per card and callback, rebuilt only when
                    // either changes.
                    EntityBrowseRow(card.name, card.subtitle, remember(onOpenSeries, card) { SeriesBrowseCardClickSecond(onOpenSeries, card) })
                }
            }
        }
    }
}
