/*
 * Builds the body of a book's dropdown menu as four entries: add to list, a finished or progress
 * entry, a reset-progress entry, and a download entry. Each entry's click callback is remembered
 * and rebuilt only when the book or a state holder it captures changes. The finished and download
 * entries compute their text and icon from book, and the download text also reads uiState. The
 * instance shares addToListBookId, viewModel, menuExpanded and uiState with the screen around it.
 * The remember blocks and remembered lambdas fill consecutive slots, so their order must stay
 * fixed.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.util.hasStartedProgress
import com.tellemex.app.ui.components.AppDropdownMenuItem

/**
 * One instance serves one book. menuExpanded is handed to three of the four entry callbacks along
 * with the book.
 */
internal class HomeScreenDropdownMenuContent(
    private val addToListBookId: MutableState<String?>,
    private val book: BookSummary,
    private val viewModel: HomeViewModel,
    private val menuExpanded: MutableState<Boolean>,
    private val uiState: State<HomeUiState>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        scope: ColumnScope,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C1258@65767L250,1253@65287L792,1264@66232L664,1284@67940L619,1273@66976L787,1263@66140L2481,1295@68866L261,1293@68682L507,1301@69342L681,1313@70371L258,1300@69250L1441:MainScreens.kt#2diqxl")
        // Only the caller's bits decide skipping, because the column scope is never compared.
        // changed=16 gives 16&0x11=16, which skips while the composer is skipping; changed=17 or 0
        // does not.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // There is no replace group here, so the early skip above returns without needing to close
        // one. Only the trace is paired.
        if (isTraceInProgress()) {
            traceEventStart(1975036468, changed, -1, "com.tellemex.app.ui.screens.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScreens.kt:1253)")
        }
        // The add-to-list text is a shared singleton and does not depend on the book.
        val addToListText = `ComposableSingletons$MainScreensKt`.`lambda$-258071859`
        sourceInformationMarkerStart(composer, -365481490, "CC(remember):MainScreens.kt#9igjgp")
        // The callback is rebuilt when the addToListBookId holder or the book changes.
        // menuExpanded is passed in but is not one of the checked inputs.
        val addToListInvalid = composer.changed(addToListBookId) or composer.changedInstance(book)
        var addToListClick = composer.rememberedValue()
        // Composer.Empty marks the first composition, when no callback has been stored yet.
        if (addToListInvalid || addToListClick == Composer.Empty) {
            addToListClick = `MainScreensKt$HomeScreen$12$1$1$5$6$2$1$2$2$1$1$3$1$1`(book, addToListBookId, menuExpanded)
            composer.updateRememberedValue(addToListClick)
        }
        sourceInformationMarkerEnd(composer)
        // The sixth argument is false here and for the download entry. The finished entry passes
        // isStarted in that position instead.
        AppDropdownMenuItem(
            addToListText,
            addToListClick as () -> Unit,
            null,
            `ComposableSingletons$MainScreensKt`.`lambda$-1558537622`,
            null,
            false,
            null,
            null,
            null,
            composer,
            3078,
            500
        )
        // Computed fresh on every composition from the book's progress and passed to the next
        // entry.
        val isStarted = hasStartedProgress(book)
        // The text is built from book on each pass and kept under a fixed key with
        // rememberComposableLambda, so the entry receives the same lambda instance across
        // recompositions.
        val finishedText = rememberComposableLambda(
            -2058841404,
            true,
            `MainScreensKt$HomeScreen$12$1$1$5$6$2$1$2$2$1$1$3$2`(book),
            composer,
            54
        )
        sourceInformationMarkerStart(composer, -365411585, "CC(remember):MainScreens.kt#9igjgp")
        // Rebuilt when book or viewModel changes. menuExpanded is captured but not checked.
        val finishedInvalid = composer.changedInstance(book) or composer.changedInstance(viewModel)
        var finishedClick = composer.rememberedValue()
        if (finishedInvalid || finishedClick == Composer.Empty) {
            finishedClick = `MainScreensKt$HomeScreen$12$1$1$5$6$2$1$2$2$1$1$3$3$1`(book, viewModel, menuExpanded)
            composer.updateRememberedValue(finishedClick)
        }
        sourceInformationMarkerEnd(composer)
        // The icon also depends on book and is remembered under its own key.
        AppDropdownMenuItem(
            finishedText,
            finishedClick as () -> Unit,
            null,
            rememberComposableLambda(
                -1970956511,
                true,
                `MainScreensKt$HomeScreen$12$1$1$5$6$2$1$2$2$1$1$3$4`(book),
                composer,
                54
            ),
            null,
            isStarted,
            null,
            null,
            null,
            composer,
            3078,
            468
        )
        // Same pattern as above, with inputs viewModel and book.
        sourceInformationMarkerStart(composer, -365382311, "CC(remember):MainScreens.kt#9igjgp")
        val resetInvalid = composer.changedInstance(viewModel) or composer.changedInstance(book)
        var resetClick = composer.rememberedValue()
        if (resetInvalid || resetClick == Composer.Empty) {
            resetClick = `MainScreensKt$HomeScreen$12$1$1$5$6$2$1$2$2$1$1$3$5$1`(viewModel, book, menuExpanded)
            composer.updateRememberedValue(resetClick)
        }
        sourceInformationMarkerEnd(composer)
        // The reset entry takes its own component, with true as its first argument.
        ResetBookProgressMenuItem(
            true,
            null,
            resetClick as () -> Unit,
            composer,
            6,
            2
        )
        // uiState is passed as the holder rather than its value, so the text reads the current
        // state each time it is drawn.
        val downloadText = rememberComposableLambda(
            -147462651,
            true,
            `MainScreensKt$HomeScreen$12$1$1$5$6$2$1$2$2$1$1$3$6`(book, uiState),
            composer,
            54
        )
        sourceInformationMarkerStart(composer, -365334154, "CC(remember):MainScreens.kt#9igjgp")
        // The download callback depends only on viewModel and book, not on uiState.
        val downloadInvalid = composer.changedInstance(viewModel) or composer.changedInstance(book)
        var downloadClick = composer.rememberedValue()
        if (downloadInvalid || downloadClick == Composer.Empty) {
            downloadClick = `MainScreensKt$HomeScreen$12$1$1$5$6$2$1$2$2$1$1$3$7$1`(viewModel, book, menuExpanded)
            composer.updateRememberedValue(downloadClick)
        }
        sourceInformationMarkerEnd(composer)
        // The last entry pairs the book-dependent text with a shared icon singleton.
        AppDropdownMenuItem(
            downloadText,
            downloadClick as () -> Unit,
            null,
            `ComposableSingletons$MainScreensKt`.`lambda$-59577758`,
            null,
            false,
            null,
            null,
            null,
            composer,
            3078,
            500
        )
        // Ends the trace opened at the start, only if tracing is active.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
