/*
 * Supplies the per-index content of a lazy grid of playlist books. Each index selects a book from
 * items; three remembered actions are built or reused for it (open via onBookClick, primary and
 * more via the view model) and passed with the book to FacetBookGridCard. The remember blocks use
 * composer slots by position, so their order and count must stay fixed between compositions.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.tellemex.app.core.model.BookSummary

// Item content of the playlist grid: one FacetBookGridCard per book.
class PlaylistGridBookItem(
    private val items: List<BookSummary>,
    private val onBookClick: (String) -> Unit,
    private val viewModel: PlaylistDetailViewModel,
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C464@19670L22:LazyGridDsl.kt#7791vq")
        // dirty begins as the caller's change bits; scope adds 4 if changed or 2 if same, and
        // index adds 32 or 16, but only when the caller left those bits unset.
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty =
                dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // Example: changed 0 with both values unchanged gives dirty 18; 18 and 147 is 18, not 146,
        // so the body runs. A skip needs the caller to set the 128 bit and leave the 1 bit clear.
        if ((changed and 48) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skip recomposition when neither scope nor index changed.
        if ((dirty and 147) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    699646206,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:464)",
                )
            }
            // An index outside items makes get throw; this book is the input to every remembered
            // action below.
            val item: BookSummary = this.items.get(index)
            composer.startReplaceGroup(-2058317884)
            sourceInformation(
                composer,
                "C*3894@161895L24,3895@161979L40,3898@162234L33,3892@161781L520:FacetDetailScreens.kt#2diqxl",
            )
            sourceInformationMarkerStart(composer, -2006056849, "CC(remember):FacetDetailScreens.kt#9igjgp")
            // Reuses the stored open action unless onBookClick is unequal to the last one, item is
            // another instance, or the slot still holds Composer.Empty.
            val openInvalid = composer.changed(this.onBookClick) or composer.changedInstance(item)
            var onOpen = composer.rememberedValue()
            if (openInvalid || onOpen === Composer.Empty) {
                onOpen = PlaylistGridBookOpenAction(this.onBookClick, item)
                composer.updateRememberedValue(onOpen)
            }
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, -2006054145, "CC(remember):FacetDetailScreens.kt#9igjgp")
            // viewModel and item are checked by identity, so an equal but new BookSummary object
            // forces a fresh action.
            val actionInvalid = composer.changedInstance(this.viewModel) or composer.changedInstance(item)
            var onAction = composer.rememberedValue()
            if (actionInvalid || onAction === Composer.Empty) {
                onAction = PlaylistGridBookPrimaryAction(this.viewModel, item)
                composer.updateRememberedValue(onAction)
            }
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, -2006045992, "CC(remember):FacetDetailScreens.kt#9igjgp")
            // Same rule as the primary action: a new view model or item instance, or an empty
            // slot, rebuilds it.
            val moreInvalid = composer.changedInstance(this.viewModel) or composer.changedInstance(item)
            var onMore = composer.rememberedValue()
            if (moreInvalid || onMore === Composer.Empty) {
                onMore = PlaylistGridBookMoreAction(this.viewModel, item)
                composer.updateRememberedValue(onMore)
            }
            sourceInformationMarkerEnd(composer)
            // The two fixed strings are passed with the actions; the casts are valid because each
            // slot holds only the action built above it.
            FacetBookGridCard(
                item,
                onOpen as Function0<Unit>,
                onAction as Function0<Unit>,
                "Remove from playlist",
                "Playlist item actions",
                onMore as Function0<Unit>,
                composer,
                27648,
            )
            // Must pair with startReplaceGroup above, just as traceEventEnd pairs with
            // traceEventStart under the same trace check.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When skipping, the stored content of this grid item is left as it was.
            composer.skipToGroupEnd()
        }
    }
}
