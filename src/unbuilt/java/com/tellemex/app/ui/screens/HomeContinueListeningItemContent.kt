/*
 * Draws one continue-listening row of a lazy list. For the row's index it looks up the item, reads
 * its download state from the current HomeUiState, and builds or reuses eight click callbacks. It
 * then hands all of these, with the fixed card and poster sizes, to ContinueListeningCard. The
 * callbacks sit in consecutive remembered slots, so the order of the remember blocks must not
 * change between compositions. The instance shares addToListBookId, viewModel and uiState with the
 * screen that built it.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.tellemex.app.core.model.ContinueListeningItem
import com.tellemex.app.ui.common.containsDownloadedBook
import com.tellemex.app.ui.common.downloadProgressForBook

/**
 * The sizes, callbacks and state holders are fixed per instance; only the index varies from call
 * to call.
 */
class HomeContinueListeningItemContent(
    private val items: List<ContinueListeningItem>,
    private val cardWidth: Float,
    private val cardHeight: Float,
    private val posterWidth: Float,
    private val posterHeight: Float,
    private val onOpenBook: (ContinueListeningItem) -> Unit,
    private val addToListBookId: MutableState<String?>,
    private val viewModel: HomeViewModel,
    private val onPlayContinueListening: (ContinueListeningItem) -> Unit,
    private val uiState: State<HomeUiState>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * Called by the lazy list once per visible index, together with the composer and the caller's
     * change bits.
     */
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Records source positions for tooling; it has no effect on what is drawn.
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Fold in whether the scope and the index changed, so an unchanged item can be skipped.
        var dirty = changed
        // Scope bits occupy mask 6: a changed scope adds 4 and an unchanged one adds 2, but only
        // when the caller left those bits at zero.
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(scope)) 4 else 2)
        }
        // Index bits occupy mask 0x30: a changed index adds 32 and an unchanged one adds 16.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The row is skipped only if dirty masked with 0x93 equals 146. That needs the bits for an
        // unchanged scope (2) and an unchanged index (16), bit 128, which only the caller's
        // changed value can set, and bit 0 clear. For example, changed=128 with nothing changed
        // gives 128|2|16=146, so the row skips. changed=0 gives 18, so the row is redrawn.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Tracing begins only while a trace is active, and it is closed by the matching check at
        // the end.
        if (isTraceInProgress()) {
            traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
        }
        // Throws if index is outside items. The list is expected to ask only for indices it was
        // given.
        val item = items[index]
        // Opens a replace group that must be closed by endReplaceGroup before returning. There is
        // no early return between the two.
        composer.startReplaceGroup(485678522)
        sourceInformation(composer, "C*1021@48875L28,1022@48973L34,1023@49074L449,1030@49595L145,1033@49822L155,1036@50046L42,1020@48771L41,1012@47998L2136:MainScreens.kt#2diqxl")
        // Reading uiState.value during composition ties this row to that state, so a change to the
        // downloaded IDs or to progress redraws it.
        val isDownloaded = containsDownloadedBook(this.uiState.value.downloadedBookIds, item.book)
        val downloadProgress = downloadProgressForBook(this.uiState.value.downloadProgressByBookId, item.book)
        // On first composition rememberedValue returns Composer.Empty, so the callback is built.
        // Later it is reused unless an input changed, which keeps the card's argument stable.
        sourceInformationMarkerStart(composer, 15693005, "CC(remember):MainScreens.kt#9igjgp")
        // `or` is used rather than `||` so that both change checks run on every pass and each
        // stores its value. Short-circuiting would leave the later check's stored value stale.
        val openInvalid = composer.changed(this.onOpenBook) or composer.changedInstance(item)
        var openClick = composer.rememberedValue()
        // Rebuilt when onOpenBook or item differs from the last composition.
        if (openInvalid || openClick == Composer.Empty) {
            openClick = `MainScreensKt$HomeScreen$12$1$1$5$2$2$1$2$1$1`(this.onOpenBook, item)
            composer.updateRememberedValue(openClick)
        }
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 15696147, "CC(remember):MainScreens.kt#9igjgp")
        // The check compares the MutableState holder itself, not its current value, so setting
        // addToListBookId does not rebuild this callback.
        val addToListInvalid = composer.changed(this.addToListBookId) or composer.changedInstance(item)
        var addToListClick = composer.rememberedValue()
        if (addToListInvalid || addToListClick == Composer.Empty) {
            addToListClick = `MainScreensKt$HomeScreen$12$1$1$5$2$2$1$2$2$1`(item, this.addToListBookId)
            composer.updateRememberedValue(addToListClick)
        }
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 15699794, "CC(remember):MainScreens.kt#9igjgp")
        // The third to sixth callbacks each depend only on item and viewModel. The argument order
        // differs between them, but the two inputs are the same.
        val thirdInvalid = composer.changedInstance(item) or composer.changedInstance(this.viewModel)
        var thirdClick = composer.rememberedValue()
        if (thirdInvalid || thirdClick == Composer.Empty) {
            thirdClick = `MainScreensKt$HomeScreen$12$1$1$5$2$2$1$2$3$1`(item, this.viewModel)
            composer.updateRememberedValue(thirdClick)
        }
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 15716162, "CC(remember):MainScreens.kt#9igjgp")
        val fourthInvalid = composer.changedInstance(this.viewModel) or composer.changedInstance(item)
        var fourthClick = composer.rememberedValue()
        if (fourthInvalid || fourthClick == Composer.Empty) {
            fourthClick = `MainScreensKt$HomeScreen$12$1$1$5$2$2$1$2$4$1`(this.viewModel, item)
            composer.updateRememberedValue(fourthClick)
        }
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 15723436, "CC(remember):MainScreens.kt#9igjgp")
        val fifthInvalid = composer.changedInstance(this.viewModel) or composer.changedInstance(item)
        var fifthClick = composer.rememberedValue()
        if (fifthInvalid || fifthClick == Composer.Empty) {
            fifthClick = `MainScreensKt$HomeScreen$12$1$1$5$2$2$1$2$5$1`(this.viewModel, item)
            composer.updateRememberedValue(fifthClick)
        }
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 15730491, "CC(remember):MainScreens.kt#9igjgp")
        val sixthInvalid = composer.changedInstance(this.viewModel) or composer.changedInstance(item)
        var sixthClick = composer.rememberedValue()
        if (sixthInvalid || sixthClick == Composer.Empty) {
            sixthClick = `MainScreensKt$HomeScreen$12$1$1$5$2$2$1$2$6$1`(this.viewModel, item)
            composer.updateRememberedValue(sixthClick)
        }
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerStart(composer, 15689690, "CC(remember):MainScreens.kt#9igjgp")
        // The play callback is rebuilt when onPlayContinueListening or item changes.
        val playInvalid = composer.changed(this.onPlayContinueListening) or composer.changedInstance(item)
        var playClick = composer.rememberedValue()
        if (playInvalid || playClick == Composer.Empty) {
            playClick = `MainScreensKt$HomeScreen$12$1$1$5$2$2$1$2$7$1`(this.onPlayContinueListening, item)
            composer.updateRememberedValue(playClick)
        }
        sourceInformationMarkerEnd(composer)
        // The remembered slots are typed Any?, so they are cast back to () -> Unit; each holds the
        // callback built above.
        ContinueListeningCard(
            item,
            this.cardWidth,
            this.cardHeight,
            this.posterWidth,
            this.posterHeight,
            isDownloaded,
            downloadProgress,
            openClick as () -> Unit,
            addToListClick as () -> Unit,
            thirdClick as () -> Unit,
            fourthClick as () -> Unit,
            fifthClick as () -> Unit,
            sixthClick as () -> Unit,
            playClick as () -> Unit,
            composer,
            27648,
            0,
            0
        )
        // Closes the replace group opened before the item was read.
        composer.endReplaceGroup()
        // Ends the trace only if one is active, matching the start above.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
