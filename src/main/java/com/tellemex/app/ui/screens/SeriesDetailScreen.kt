/*
 * Renders SeriesDetailViewModel's state inside DetailScaffold, which takes the loading, error,
 * empty, refresh and action-message handling. Entries are laid out in rows of two, with a
 * Flat/Nested switch above them when the series has subseries, and a collection picker dialog
 * opens while a book id is held.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * A series or subseries: its books two to a row in series order, with each subseries as one card
 * (nested) or as its books (flat).
 */
@Composable
fun SeriesDetailScreen(
    onBack: () -> Unit,
    onOpenBook: (String) -> Unit,
    onOpenSubseries: (seriesName: String, subseriesName: String?) -> Unit,
    onOpenPlayer: () -> Unit,
    viewModel: SeriesDetailViewModel = hiltViewModel(),
) {
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val state = uiState.value
    // Id of the book whose collection picker is open, null when closed; it is handed to the row
    // content, and dismissing the dialog resets it.
    val addToListBookId = remember { mutableStateOf<String?>(null) }
    DetailScaffold(
        title = state.seriesName,
        onBack = onBack,
        isLoading = state.isLoading,
        errorMessage = state.errorMessage,
        isEmpty = state.entries.isEmpty(),
        onRefresh = { viewModel.refresh() },
        actionMessage = state.actionMessage,
        onActionMessageShown = viewModel::clearActionMessage,
        emptyText = "No series items in this filter.",
    ) { padding ->
        val rows = state.entries.chunked(2)
        // rows pairs the entries: five entries give rows of 2, 2 and 1. The row content gets the
        // callbacks, the view model and the state object.
        val content = SeriesDetailItemContent(rows, onOpenBook, addToListBookId, viewModel, onOpenSubseries, uiState)
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(AppScreenHorizontalPadding, 12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The Flat/Nested header appears only once collapseAvailable is set.
            if (state.collapseAvailable) {
                item {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("Sub-series View", style = MaterialTheme.typography.labelLarge, modifier = Modifier.weight(1f))
                        // Flat is selected when collapseSubseries is false; each chip tells the
                        // view model the mode to use.
                        FilterChip(selected = !state.collapseSubseries, onClick = { viewModel.setCollapseSubseries(false) }, label = { Text("Flat") })
                        FilterChip(selected = state.collapseSubseries, onClick = { viewModel.setCollapseSubseries(true) }, label = { Text("Nested") })
                    }
                }
            }
            // A row's key joins its entries' stableIds with "|", for example "a|b"; when entries
            // shift between rows their keys change too.
            items(rows.size, key = { index -> rows[index].joinToString("|") { it.stableId } }) { index -> content(this, index) }
        }
    }
    addToListBookId.value?.let { CollectionPickerDialog(bookId = it, onDismiss = { addToListBookId.value = null }) }
}
