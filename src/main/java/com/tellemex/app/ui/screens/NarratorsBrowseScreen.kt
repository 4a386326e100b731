/*
 * Lists the library's narrators in a browse scaffold that handles loading, error, empty and retry.
 * The view model's load starts when the screen enters composition.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/** The library's narrators; a row opens the narrator by name. */
@Composable
fun NarratorsBrowseScreen(
    onOpenNarrator: (String) -> Unit,
    onBack: () -> Unit,
    onOpenDrawer: (() -> Unit)?,
    viewModel: NarratorsBrowseViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the view model, so the start runs once per view model instance rather than on every
    // recomposition. It is cancelled when the screen leaves composition.
    LaunchedEffect(viewModel) { startNarratorsBrowse(viewModel) }
    BrowseListScaffold(
        title = "Narrators",
        onBack = onBack,
        onOpenDrawer = onOpenDrawer,
        isLoading = uiState.isLoading,
        errorMessage = uiState.errorMessage,
        isEmpty = uiState.items.isEmpty(),
        emptyText = "No narrators found.",
        onRetry = viewModel::refresh,
    ) {
        val narrators = uiState.items
        LazyColumn(contentPadding = PaddingValues(AppScreenHorizontalPadding, 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Rows are keyed through the provider by narrator id, so list changes keep each row's
            // state with its narrator.
            items(
                count = narrators.size,
                key = NarratorsBrowseKeyProvider({ it.id }, narrators),
                contentType = NarratorsBrowseContentTypeProvider(NarratorsBrowseNoKey, narrators),
            ) { index -> NarratorRowItem(narrators, index, onOpenNarrator) }
        }
    }
}
