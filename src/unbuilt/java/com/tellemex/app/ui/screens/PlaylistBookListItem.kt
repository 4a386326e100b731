/*
 * Supplies the per-index content of a lazy list of playlist books. For each index it reads the
 * book from items, builds or reuses three remembered actions (open, primary, more) and hands them
 * with the book to PlaylistBookRow. Open calls onBookClick with the book, while the other two act
 * through the view model. The three remember blocks read composer slots in a fixed order, so that
 * order must not change.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.tellemex.app.core.model.BookSummary

// Item content of the playlist list: one PlaylistBookRow per book.
class PlaylistBookListItem(
    private val items: List<BookSummary>,
    private val onBookClick: (String) -> Unit,
    private val viewModel: PlaylistDetailViewModel,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // dirty starts from the caller's change bits and gains bits for scope (4 changed, 2 same)
        // and index (32 changed, 16 same) only where the caller left them unknown.
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty =
                dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // Example: with changed 0 and neither value changed, dirty becomes 2 or 16 = 18, and 18
        // and 147 is 18, not 146, so the body still runs; skipping also needs the 128 bit set and
        // the 1 bit clear in changed.
        if ((changed and 48) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skip recomposition when neither scope nor index changed.
        if ((dirty and 147) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
                )
            }
            // get throws if index is outside items; the book read here feeds all three remembered
            // actions below.
            val item: BookSummary = this.items.get(index)
            composer.startReplaceGroup(-1070368321)
            sourceInformation(
                composer,
                "C*3878@160967L24,3879@161051L40,3880@161152L33,3876@160855L364:FacetDetailScreens.kt#2diqxl",
            )
            sourceInformationMarkerStart(composer, -1697092752, "CC(remember):FacetDetailScreens.kt#9igjgp")
            // The open action is rebuilt when onBookClick differs by equality or item is a
            // different instance; Composer.Empty means nothing is stored yet, as on first
            // composition.
            val openInvalid = composer.changed(this.onBookClick) or composer.changedInstance(item)
            var onOpen = composer.rememberedValue()
            if (openInvalid || onOpen === Composer.Empty) {
                onOpen = PlaylistBookOpenAction(this.onBookClick, item)
                composer.updateRememberedValue(onOpen)
            }
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, -1697090048, "CC(remember):FacetDetailScreens.kt#9igjgp")
            // The view model and item are compared by instance, so a new BookSummary object with
            // equal contents still rebuilds the action.
            val actionInvalid = composer.changedInstance(this.viewModel) or composer.changedInstance(item)
            var onAction = composer.rememberedValue()
            if (actionInvalid || onAction === Composer.Empty) {
                onAction = PlaylistBookPrimaryAction(this.viewModel, item)
                composer.updateRememberedValue(onAction)
            }
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, -1697086823, "CC(remember):FacetDetailScreens.kt#9igjgp")
            val moreInvalid = composer.changedInstance(this.viewModel) or composer.changedInstance(item)
            var onMore = composer.rememberedValue()
            if (moreInvalid || onMore === Composer.Empty) {
                onMore = PlaylistBookMoreAction(this.viewModel, item)
                composer.updateRememberedValue(onMore)
            }
            sourceInformationMarkerEnd(composer)
            // The casts hold because each slot only ever stores the action object created in its
            // block above.
            PlaylistBookRow(
                item,
                onOpen as Function0<Unit>,
                onAction as Function0<Unit>,
                onMore as Function0<Unit>,
                composer,
                0,
            )
            // Closes the replace group opened before the remember blocks; the start and end calls
            // must stay paired, as must the trace start and end.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing relevant changed, so the content already stored for this item is kept
            // without rerunning the body.
            composer.skipToGroupEnd()
        }
    }
}
