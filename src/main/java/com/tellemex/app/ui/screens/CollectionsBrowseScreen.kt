/*
 * Shows the active library's collections as cards in an adaptive grid inside BrowseListScaffold,
 * which handles loading, error, empty and retry. Each card's overflow menu sets renameTarget or
 * deleteTarget. The matching RenameDialog or DeleteDialog is drawn after the grid while that
 * target is non-null. Confirming calls the view model, which reloads the list on success.
 * NamedEntityCard draws one card from an icon and a menu lambda, so other named entities can reuse
 * it.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.outlined.CollectionsBookmark
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.NamedEntitySummary
import com.tellemex.app.ui.components.AppDropdownMenu

/** The library's collections as cards; each card's menu renames or deletes it. */
@Composable
fun CollectionsBrowseScreen(
    onOpenCollection: (NamedEntitySummary) -> Unit,
    onBack: () -> Unit,
    onOpenDrawer: (() -> Unit)?,
    viewModel: CollectionsBrowseViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the view model, so the start block runs once per view model instance, not on each
    // recomposition. Retry reuses onScreenStarted.
    LaunchedEffect(viewModel, block = CollectionsScreenStart(viewModel))
    // These three states live at screen level so the dialogs outlive the menu that opened them.
    // nameInput is a single text shared by whichever collection is being renamed.
    val nameInput = remember { mutableStateOf("") }
    val renameTarget = remember { mutableStateOf<NamedEntitySummary?>(null) }
    val deleteTarget = remember { mutableStateOf<NamedEntitySummary?>(null) }
    BrowseListScaffold(
        title = "Collections",
        onBack = onBack,
        onOpenDrawer = onOpenDrawer,
        isLoading = uiState.isLoading,
        errorMessage = uiState.errorMessage,
        isEmpty = uiState.items.isEmpty(),
        emptyText = "No collections yet.",
        onRetry = viewModel::onScreenStarted,
    ) {
        val collections = uiState.items
        LazyVerticalGrid(
            columns = GridCells.Adaptive(150.dp),
            contentPadding = PaddingValues(AppScreenHorizontalPadding, 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Keys come from collection ids, so after a reload each card keeps its own remembered
            // menu state.
            items(
                count = collections.size,
                key = CollectionsBrowseItemKey({ it.id }, collections),
                contentType = CollectionsBrowseContentType(CollectionsBrowseDefaultKey, collections),
            ) { index ->
                val collection = collections[index]
                // The menu lambda receives the card's own menuExpanded, so menu content can close
                // the menu it sits in.
                NamedEntityCard(collection, Icons.Outlined.CollectionsBookmark, CollectionClickAction(onOpenCollection, collection)) { menuExpanded ->
                    CollectionsMenuContent(nameInput, collection, menuExpanded, renameTarget, deleteTarget)
                }
            }
        }
    }
    // The dialog is open while renameTarget is set. Confirm sends the collection and the name from
    // RenameDialog to rename, then clears the target, which closes the dialog before the request
    // finishes.
    renameTarget.value?.let { collection ->
        RenameDialog(
            title = "Rename Collection",
            name = nameInput.value,
            onNameChange = { nameInput.value = it },
            onConfirm = { name ->
                viewModel.rename(collection, name)
                renameTarget.value = null
            },
            onDismiss = { renameTarget.value = null },
        )
    }
    // Deletion follows the same pattern: confirm starts the delete and closes the dialog at once,
    // and the list changes only after the view model reloads.
    deleteTarget.value?.let { collection ->
        DeleteDialog(collection.name, onConfirm = {
            viewModel.delete(collection)
            deleteTarget.value = null
        }, onDismiss = { deleteTarget.value = null })
    }
}

/** A collection or playlist card: [icon] as its art, name, subtitle and an overflow [menu]. */
@Composable
internal fun NamedEntityCard(
    entity: NamedEntitySummary,
    icon: ImageVector,
    onClick: () -> Unit,
    menu: @Composable ColumnScope.(menuExpanded: MutableState<Boolean>) -> Unit,
) {
    // Each card remembers its own expanded flag, so opening one card's menu leaves the others
    // closed.
    val menuExpanded = remember { mutableStateOf(false) }
    Column(modifier = Modifier.clickable(onClick = onClick)) {
        // Square art area: width fills the grid cell and aspectRatio(1f) makes the height match
        // it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(10.dp))
                .background(MaterialTheme.colorScheme.surfaceContainerHigh),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(48.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(entity.name, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // A null subtitle becomes empty text, which still takes a line, so cards with and
                // without a subtitle stay the same height.
                Text(
                    entity.subtitle.orEmpty(),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // The Box anchors the dropdown to the options button.
            Box {
                IconButton(onClick = ExpandMenuAction(menuExpanded)) { Icon(Icons.Filled.MoreVert, contentDescription = "Options") }
                // The caller's menu content runs inside the dropdown's column, with access to the
                // card's menuExpanded.
                AppDropdownMenu(expanded = menuExpanded.value, onDismissRequest = CollapseMenuAction(menuExpanded)) { menu(menuExpanded) }
            }
        }
    }
}
