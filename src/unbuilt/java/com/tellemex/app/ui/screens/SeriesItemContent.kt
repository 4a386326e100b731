/*
 * Draws one row of a lazy series list: it reads the entry at the given index, renders a book row
 * or a subseries row, then a divider. Each click handler is cached in the composer's remembered
 * slots and rebuilt only when the values it captures change, so the order of these remember steps
 * must stay fixed. Download state is read from uiState on every run. The whole body is skipped
 * when the composer reports that nothing relevant changed.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.SeriesDetailEntry
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook
import kotlin.NoWhenBranchMatchedException

// Renders one series entry (a book or a subseries) followed by a divider.
@Suppress(
    "ktlint:standard:property-naming",
    "ktlint:standard:backing-property-naming",
)
/**
 * The fields are captured once and the lambda is invoked for each visible index, so items must
 * cover every index the list asks for, or items[index] throws.
 */
private class SeriesItemContent(
    @JvmField val items: List<SeriesDetailEntry>,
    private val onBookClick: (BookSummary) -> Unit,
    private val addToListBookId: MutableState<String?>,
    private val viewModel: SeriesDetailViewModel,
    private val onSeriesClick: (String, String) -> Unit,
    private val uiState: State<SeriesDetailUiState>,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C188@8866L26:LazyDsl.kt#428nma")
        // dirty starts from the caller's change bits. The scope bits (4 changed, 2 same) and the
        // index bits (32 changed, 16 same) are filled in only when the caller left them unknown.
        var dirty = changed
        if (changed and 6 == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if (changed and 0x30 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The body runs unless the masked bits equal 0x92 and the composer is skipping. For
        // example, changed = 0 with scope and index unchanged gives dirty 0x12, masked 0x12, and
        // 0x12 xor 0x92 = 0x80, so the body still runs.
        if ((dirty and 0x93) xor 0x92 != 0 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1091073711,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)",
                )
            }
            // The entry is read directly by index, so an out-of-range index throws before the
            // replace group below is opened.
            val entry: SeriesDetailEntry = items[index]
            // This group wraps both branches and the divider, and is closed only after the divider
            // is drawn.
            composer.startReplaceGroup(958240792)
            sourceInformation(composer, "CP(1)*3179@132516L11,3179@132476L80:FacetDetailScreens.kt#2diqxl")
            // Book entries get an order label, a cached click handler, download status and four
            // cached action handlers.
            if (entry is SeriesDetailEntry.BookItem) {
                // Each branch uses its own group key, which keeps book and subseries slot data
                // apart, so a change in an entry's kind does not reuse the other branch's
                // remembered lambdas.
                composer.startReplaceGroup(958302450)
                sourceInformation(
                    composer,
                    "3156@130982L24,3159@131309L29,3160@131399L392,3167@131855L40,3168@131956L37,3153@130793L1238",
                )
                val book: BookSummary = entry.book
                // Uses the formatted series sequence when there is one, else the 1-based position:
                // index 0 with no label gives "1".
                var label: String? = formatSeriesOrderLabel(book.seriesSequence)
                if (label == null) {
                    label = (index + 1).toString()
                }
                // Each remember step reads the next slot in turn, so the five steps in this branch
                // must keep this order.
                sourceInformationMarkerStart(composer, 1970587221, "CC(remember):FacetDetailScreens.kt#9igjgp")
                // The click lambda is rebuilt when onBookClick or the book instance changes, or on
                // first composition, when the slot still holds Empty.
                val clickInvalid =
                    composer.changed(onBookClick)
                        .or(composer.changedInstance(book))
                val clickCached = composer.rememberedValue()
                val clickRemembered: Any?
                if (clickInvalid || clickCached === Composer.Companion.Empty) {
                    val value =
                        object : () -> Unit {
                            override fun invoke() {
                                onBookClick(book)
                            }
                        }
                    clickRemembered = value
                    composer.updateRememberedValue(clickRemembered)
                } else {
                    clickRemembered = clickCached
                }
                val onClick = clickRemembered as (() -> Unit)
                sourceInformationMarkerEnd(composer)
                // Reading uiState.value during composition ties this row to that state, so
                // download status and progress refresh when it changes.
                val isDownloaded: Boolean =
                    containsDownloadedBook(
                        uiState.value.downloadedBookIds,
                        book,
                    )
                val progress: Int? =
                    downloadProgressForBook(
                        uiState.value.downloadProgressByBookId,
                        book,
                    )
                sourceInformationMarkerStart(composer, 1970597690, "CC(remember):FacetDetailScreens.kt#9igjgp")
                // Keyed on the state holder and the book. Invoking it sets addToListBookId to this
                // book's id.
                val addToListInvalid =
                    composer.changed(addToListBookId)
                        .or(composer.changedInstance(book))
                val addToListCached = composer.rememberedValue()
                val addToListRemembered: Any?
                if (addToListInvalid || addToListCached === Composer.Companion.Empty) {
                    val value =
                        object : () -> Unit {
                            override fun invoke() {
                                addToListBookId.value = book.id
                            }
                        }
                    addToListRemembered = value
                    composer.updateRememberedValue(addToListRemembered)
                } else {
                    addToListRemembered = addToListCached
                }
                val onAddToList = addToListRemembered as (() -> Unit)
                sourceInformationMarkerEnd(composer)
                sourceInformationMarkerStart(composer, 1970600933, "CC(remember):FacetDetailScreens.kt#9igjgp")
                // Each of the three view-model actions is keyed on the view model and the book
                // instance, and calls the matching method with book.id.
                val viewBookInvalid =
                    composer.changedInstance(book)
                        .or(composer.changedInstance(viewModel))
                val viewBookCached = composer.rememberedValue()
                val viewBookRemembered: Any?
                if (viewBookInvalid || viewBookCached === Composer.Companion.Empty) {
                    val value = { viewModel.viewBook(book.id) }
                    viewBookRemembered = value
                    composer.updateRememberedValue(viewBookRemembered)
                } else {
                    viewBookRemembered = viewBookCached
                }
                val onViewBook = viewBookRemembered as (() -> Unit)
                sourceInformationMarkerEnd(composer)
                sourceInformationMarkerStart(composer, 1970615173, "CC(remember):FacetDetailScreens.kt#9igjgp")
                val removeInvalid =
                    composer.changedInstance(viewModel)
                        .or(composer.changedInstance(book))
                val removeCached = composer.rememberedValue()
                val removeRemembered: Any?
                if (removeInvalid || removeCached === Composer.Companion.Empty) {
                    val value = { viewModel.removeDownload(book.id) }
                    removeRemembered = value
                    composer.updateRememberedValue(removeRemembered)
                } else {
                    removeRemembered = removeCached
                }
                val onRemoveDownload = removeRemembered as (() -> Unit)
                sourceInformationMarkerEnd(composer)
                sourceInformationMarkerStart(composer, 1970618402, "CC(remember):FacetDetailScreens.kt#9igjgp")
                val toggleInvalid =
                    composer.changedInstance(viewModel)
                        .or(composer.changedInstance(book))
                val toggleCached = composer.rememberedValue()
                val toggleRemembered: Any?
                if (toggleInvalid || toggleCached === Composer.Companion.Empty) {
                    val value = { viewModel.toggleDownload(book.id) }
                    toggleRemembered = value
                    composer.updateRememberedValue(toggleRemembered)
                } else {
                    toggleRemembered = toggleCached
                }
                sourceInformationMarkerEnd(composer)
                SeriesDetailBookRow(
                    book = book,
                    displayOrderLabel = label,
                    onClick = onClick,
                    isDownloaded = isDownloaded,
                    downloadProgressPercent = progress,
                    onAddToList = onAddToList,
                    onViewBook = onViewBook,
                    onRemoveDownload = onRemoveDownload,
                    onToggleDownload = toggleRemembered as (() -> Unit),
                    composer,
                    0,
                )
                composer.endReplaceGroup()
            } else {
                // An entry that is neither a book nor a subseries opens and closes an empty group,
                // then throws NoWhenBranchMatchedException.
                if (entry !is SeriesDetailEntry.SubseriesItem) {
                    composer.startReplaceGroup(1970573534)
                    composer.endReplaceGroup()
                    throw NoWhenBranchMatchedException()
                }
                composer.startReplaceGroup(959815405)
                sourceInformation(composer, "3175@132306L39,3173@132175L208")
                val sub: SeriesDetailEntry.SubseriesItem = entry
                sourceInformationMarkerStart(composer, 1970629604, "CC(remember):FacetDetailScreens.kt#9igjgp")
                // Keyed on onSeriesClick and the entry instance. The click passes the subseries
                // name first, then its id.
                val seriesInvalid =
                    composer.changed(onSeriesClick)
                        .or(composer.changedInstance(entry))
                val seriesCached = composer.rememberedValue()
                val seriesRemembered: Any?
                if (seriesInvalid || seriesCached === Composer.Companion.Empty) {
                    val value =
                        object : () -> Unit {
                            override fun invoke() {
                                onSeriesClick(
                                    entry.name,
                                    entry.id,
                                )
                            }
                        }
                    seriesRemembered = value
                    composer.updateRememberedValue(seriesRemembered)
                } else {
                    seriesRemembered = seriesCached
                }
                sourceInformationMarkerEnd(composer)
                // The subseries row gets the smart-cast entry and the cached click handler.
                SeriesDetailSubseriesRow(
                    item = sub,
                    onClick = seriesRemembered as (() -> Unit),
                    composer,
                    0,
                )
                composer.endReplaceGroup()
            }
            // The divider is drawn after either kind of row, so every entry ends with a divider in
            // the outline colour at 35% opacity.
            HorizontalDivider(color = MaterialTheme.colorScheme.outline.copy(alpha = 0.35f))
            // Closes the group opened before the branch on the entry's kind.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When skipping is allowed and nothing relevant changed, the previous output is kept,
            // and none of the lambdas or state reads run.
            composer.skipToGroupEnd()
        }
    }
}
