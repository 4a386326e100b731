/*
 * Lists the library's authors from AuthorsBrowseViewModel inside BrowseListScaffold, which covers
 * the loading state, the error state with retry, and the empty state. Tapping a row passes the
 * author's name, not the id, to onOpenAuthor.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.NamedEntitySummary

/** The library's authors; a row opens the author by name. */
@Composable
fun AuthorsBrowseScreen(
    onOpenAuthor: (String) -> Unit,
    onBack: () -> Unit,
    onOpenDrawer: (() -> Unit)?,
    viewModel: AuthorsBrowseViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the view model, so the started hook runs once per view model rather than on every
    // recomposition.
    LaunchedEffect(viewModel) { onEntityBrowseScreenStarted(viewModel::onScreenStarted) }
    // Remembered per onOpenAuthor, so every row shares one click mapping.
    val onAuthorClick = remember(onOpenAuthor) { { author: NamedEntitySummary -> onOpenAuthor(author.name) } }
    BrowseListScaffold(
        title = "Authors",
        onBack = onBack,
        onOpenDrawer = onOpenDrawer,
        isLoading = uiState.isLoading,
        errorMessage = uiState.errorMessage,
        isEmpty = uiState.items.isEmpty(),
        emptyText = "No authors found.",
        onRetry = viewModel::refresh,
    ) {
        val authors = uiState.items
        LazyColumn(contentPadding = PaddingValues(AppScreenHorizontalPadding, 8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Items are keyed by author id and all share one content type.
            items(
                count = authors.size,
                key = EntityBrowseItemKey({ (it as NamedEntitySummary).id }, authors),
                contentType = EntityBrowseItemContentType({ "author" }, authors),
            ) { index ->
                val author = authors[index]
                // The click object is remembered per author, so a row keeps the same handler while
                // its author is unchanged.
                EntityBrowseRow(author.name, author.subtitle, remember(onAuthorClick, author) { EntityBrowseEntityClick(onAuthorClick, author) })
            }
        }
    }
}
