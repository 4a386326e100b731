/*
 * Renders one row of a two-column series grid from pre-chunked entries. Each entry becomes either
 * a book card or a subseries card, and every card gets an equal weight. Book cards read their
 * download markers and progress from the shared UI state. Their clicks go through remembered
 * action objects that route to the given callbacks, the shared add-to-list selection or the view
 * model.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.SeriesDetailEntry
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook

/**
 * Holds the chunked rows, callbacks and state once, so the lazy list can call one instance for
 * every row index; uiState is read during composition, so rows redraw when the download sets or
 * progress change.
 */
internal class SeriesDetailItemContent(
    private val items: List<List<SeriesDetailEntry>>,
    private val onBookClick: (String) -> Unit,
    private val addToListBookId: MutableState<String?>,
    private val viewModel: SeriesDetailViewModel,
    private val onSeriesClick: (String, String) -> Unit,
    private val uiState: State<SeriesDetailUiState>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Each inner list is one grid row, and index must lie within items or this throws.
        val rowEntries = items[index]
        // Cards split the width through equal weights with 12 dp gaps and are aligned at the top,
        // so cards of different heights start on one line.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // columnIndex feeds the fallback order label: in row index 3, the card at columnIndex
            // 1 gets 3 * 2 + 1 + 1 = 8.
            rowEntries.forEachIndexed { columnIndex, entry ->
                when (entry) {
                    is SeriesDetailEntry.BookItem ->
                        SeriesDetailGridCard(
                            book = entry.book,
                            // Without a series sequence, the label is the position in the two-column grid.
                            orderLabel =
                            formatSeriesOrderLabel(entry.book.seriesSequence)
                                ?: ((index * 2) + columnIndex + 1).toString(),
                            modifier = Modifier.weight(1f),
                            onClick = remember(onBookClick, entry.book) { SeriesBookOpenAction(onBookClick, entry.book) },
                            isDownloaded =
                            uiState.value.downloadedBookIds.containsDownloadedBook(
                                entry.book,
                            ),
                            downloadProgress =
                            uiState.value.downloadProgressByBookId.downloadProgressForBook(
                                entry.book,
                            ),
                            onAddToList =
                            remember(addToListBookId, entry.book) {
                                // Each action is remembered under its own keys, so the same
                                // instance is reused across recompositions until the book or a
                                // captured dependency changes.
                                SeriesBookAddToListAction(entry.book, addToListBookId)
                            },
                            onDownload =
                            remember(entry.book, viewModel) {
                                SeriesBookToggleDownloadAction(
                                    viewModel,
                                    entry.book,
                                )
                            },
                            onToggleFinished =
                            remember(viewModel, entry.book) {
                                // The finished toggle and the continue-listening reset below both
                                // take this view model and book and are keyed the same way.
                                SeriesBookToggleFinishedAction(
                                    entry.book,
                                    viewModel,
                                )
                            },
                            onRemoveFromContinueListening =
                            remember(viewModel, entry.book) { SeriesBookResetProgressAction(viewModel, entry.book) },
                        )

                    is SeriesDetailEntry.SubseriesItem ->
                        SeriesDetailSubseriesGridCard(
                            subseries = entry,
                            modifier = Modifier.weight(1f),
                            onClick = remember(onSeriesClick, entry) { SeriesSubseriesOpenAction(onSeriesClick, entry) },
                        )
                }
            }
            // A row holding a single entry adds an equal-weight spacer, so its card keeps half the
            // width instead of filling the whole row.
            if (rowEntries.size == 1) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
