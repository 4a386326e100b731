/*
 * Draws the book at a given index of items as a composable taking a LazyItemScope and that index,
 * and opens it through onOpenBook when the column is tapped. The poster's download flags come from
 * reading uiState.value during composition, so changes to that state recompose them. Each item
 * remembers its own menu-open flag. Choosing the menu's single entry closes the menu, writes the
 * book's id into the shared addToListBookId state and asks viewModel to load the login lists.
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
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.util.formatDurationHoursMinutes
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook
import com.tellemex.app.ui.components.AppDropdownMenu

// One book in a home shelf row: poster, duration and an overflow menu.
class HomeShelfItemContent(
    private val items: List<BookSummary>,
    private val onOpenBook: (BookSummary) -> Unit,
    private val posterWidth: androidx.compose.ui.unit.Dp,
    private val posterHeight: androidx.compose.ui.unit.Dp,
    private val uiState: State<HomeUiState>,
    private val addToListBookId: MutableState<String?>,
    private val viewModel: HomeViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within items, since items[index] throws for any other value.
        val book = items[index]
        // The flag starts closed and is kept across recompositions of this item.
        val menuOpen = remember { mutableStateOf(false) }
        Column(
            modifier = Modifier.clickable { onOpenBook(book) },
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // ContentScale.Fit scales the cover to fit within posterWidth by posterHeight without
            // cropping it.
            BookPoster(
                book = book,
                width = posterWidth,
                height = posterHeight,
                contentScale = ContentScale.Fit,
                hasDownloadedBook = uiState.value.downloadedBookIds.containsDownloadedBook(book),
                hasDownloadProgress = uiState.value.downloadProgressByBookId.downloadProgressForBook(book),
            )
            // Giving the row the poster's width keeps the duration and the button lined up under
            // the poster.
            Row(
                modifier = Modifier.width(posterWidth),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the text all the width left over after the 22 dp button, which
                // pushes the button to the row's end.
                Text(
                    text = formatDurationHoursMinutes(book.durationSeconds),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Box {
                    // The click only sets menuOpen; the menu below reads that flag and shows
                    // itself on the next recomposition.
                    IconButton(
                        onClick = { menuOpen.value = true },
                        modifier = Modifier.size(22.dp),
                    ) {
                        AppIcon(
                            icon = AppIcons.MoreVertical,
                            contentDescription = "More options",
                            modifier = Modifier.size(18.dp),
                        )
                    }
                    // Dismissing the menu clears menuOpen, so the next tap on the button opens it
                    // again.
                    AppDropdownMenu(
                        expanded = menuOpen.value,
                        onDismissRequest = { menuOpen.value = false },
                    ) {
                        // All three steps run in one click handler each time the entry is chosen:
                        // close the menu, record book.id in addToListBookId, then call
                        // ensureLoginListsLoaded.
                        DropdownMenuItem(
                            text = { Text("Add to...") },
                            onClick = {
                                menuOpen.value = false
                                addToListBookId.value = book.id
                                viewModel.ensureLoginListsLoaded()
                            },
                        )
                    }
                }
            }
        }
    }
}
