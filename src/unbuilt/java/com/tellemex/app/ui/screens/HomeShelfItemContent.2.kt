/*
 * Implements the composable function type LazyItemScope.(Int) -> Unit, so one instance holds the
 * list, poster size, shared state and view model, and is called once per index to draw that book's
 * cell. Download flags and progress are read from uiState.value during composition, so a new
 * HomeUiState recomposes the visible cells. The menu button sets a per-cell expanded flag.
 * AddToListMenu gets that flag together with the shared addToListBookId and the view model. Clicks
 * use remembered callback objects, so their identity stays stable across recompositions.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.util.searchMetadataLabel
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook
import com.tellemex.app.ui.components.AppDropdownMenu

/**
 * Renders one shelf cell for the book at the given index: poster, metadata label and an
 * add-to-list menu.
 */
class HomeShelfItemContent(
    private val items: List<BookSummary>,
    private val onOpenBook: (BookSummary) -> Unit,
    private val posterWidth: Dp,
    private val posterHeight: Dp,
    private val uiState: State<HomeUiState>,
    private val addToListBookId: MutableState<String?>,
    private val viewModel: HomeViewModel,
): @Composable LazyItemScope.(Int) -> Unit {
    /**
     * The receiver comes in as an explicit scope parameter because the class implements the
     * function type directly.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException unless index is in items' range, so the lazy list's
        // item count must equal items.size.
        val book = items[index]
        // Menu open state is remembered per item, so each cell's menu opens and closes
        // independently.
        val addToListMenuExpanded = remember { mutableStateOf(false) }
        val vertical = Arrangement.spacedBy(6.dp)
        // Remembered with onOpenBook and book as keys, so a new click object is made only when
        // either changes; taps on the menu button are handled by the button itself.
        val modifier = Modifier.clickable(
            onClick = remember(onOpenBook, book) { OpenBookClick(onOpenBook, book) },
        )
        val horizontalAlignment = Alignment.Start
        // The arguments are positional: modifier, then vertical arrangement, then horizontal
        // alignment.
        Column(modifier, vertical, horizontalAlignment) {
            // Both lookups take the book and read the current maps from uiState, so a download
            // that finishes or moves forward updates this poster.
            BookPoster(
                book = book,
                width = posterWidth,
                height = posterHeight,
                contentScale = ContentScale.Fit,
                isDownloaded = containsDownloadedBook(uiState.value.downloadedBookIds, book),
                downloadProgress = downloadProgressForBook(uiState.value.downloadProgressByBookId, book),
            )
            Row(
                modifier = Modifier.width(posterWidth),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight 1f lets the label take the remaining width, keeping the fixed 22dp menu
                // button inside the poster width.
                Text(
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    text = searchMetadataLabel(book),
                )
                // The dropdown shares this Box with its button so the menu anchors to the button.
                Box(modifier = Modifier, propagateMinConstraints = false) {
                    // The remember has no key because addToListMenuExpanded is itself remembered
                    // for this cell, so the same state object lasts as long as the cell.
                    IconButton(
                        onClick = remember { OpenMenuClick(addToListMenuExpanded) },
                        modifier = Modifier.size(22.dp),
                        content = {
                            MainScreensMenuIcon()
                        },
                    )
                    // The menu is shown only while this cell's own flag is true; closing it on
                    // dismiss never touches other cells.
                    AppDropdownMenu(
                        expanded = addToListMenuExpanded.value,
                        onDismissRequest = remember { DismissMenuClick(addToListMenuExpanded) },
                    ) {
                        // The menu gets this cell's expanded flag and the shared addToListBookId,
                        // which is one value for all cells because it is passed in from outside.
                        AddToListMenu(
                            addToListBookId = addToListBookId,
                            book = book,
                            viewModel = viewModel,
                            addToListMenuExpanded = addToListMenuExpanded,
                            uiState = uiState,
                        )
                    }
                }
            }
        }
    }
}
