/*
 * Fills the dropdown menu for one bookmark with two items, rename and delete, and gives each item
 * a click action. Each action is cached in a remembered slot of the composer. It is rebuilt only
 * when its inputs change or the slot is still empty. The rename action depends on the item and the
 * title state, and the delete action depends on the item alone.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.tellemex.app.core.model.BookmarkEntry
import com.tellemex.app.ui.components.AppDropdownMenuItem
import kotlin.jvm.functions.Function3

/**
 * Holds the bookmark and the screen states that the two actions are built from. The states are
 * only handed on here, never read.
 */
internal class BookmarksBrowseMenuContent(
    private val item: BookmarkEntry,
    private val editingBookmarkTitle: MutableState<String>,
    private val bookmarkMenuKey: MutableState<String?>,
    private val editingBookmarkEntry: MutableState<BookmarkEntry?>,
    private val deletingBookmarkEntry: MutableState<BookmarkEntry?>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        `$this$AppDropdownMenu`: ColumnScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        sourceInformation(
            `$composer`,
            "C2789@141212L295,2787@141062L487,2797@141745L195,2795@141590L392:MainScreens.kt#2diqxl",
        )
        // Returns before either item is emitted when the changed flags match this pattern and the
        // composer reports that it can skip.
        if ((`$changed` and 0x11) == 0x10 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                1053322142,
                `$changed`,
                -1,
                "com.tellemex.app.ui.screens.BookmarksBrowseScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainScreens.kt:2787)",
            )
        }
        sourceInformationMarkerStart(`$composer`, -1369696955, "CC(remember):MainScreens.kt#9igjgp")
        // A non-short-circuit or is used so both checks always run, because each changed call
        // consumes a slot in the composer.
        val renameInvalid = `$composer`.changedInstance(item) or `$composer`.changed(editingBookmarkTitle)
        var renameAction = `$composer`.rememberedValue()
        // The action is rebuilt when the item instance or the title state changed, or on first
        // composition when the slot holds Composer.Empty. Otherwise the cached instance is reused.
        if (renameInvalid || renameAction == Composer.Empty) {
            renameAction = RenameBookmarkAction(item, bookmarkMenuKey, editingBookmarkEntry, editingBookmarkTitle)
            `$composer`.updateRememberedValue(renameAction)
        }
        sourceInformationMarkerEnd(`$composer`)
        // 508 marks parameters 2 through 8 as left at their defaults
        AppDropdownMenuItem(
            `ComposableSingletons$MainScreensKt`.`lambda$1909270309`,
            renameAction as () -> Unit,
            null, null, null, false, null, null, null,
            `$composer`,
            6,
            508,
        )
        sourceInformationMarkerStart(`$composer`, -1369679999, "CC(remember):MainScreens.kt#9igjgp")
        // Only the item is checked here, so a new instance of the state objects alone does not
        // rebuild the delete action.
        val deleteInvalid = `$composer`.changedInstance(item)
        var deleteAction = `$composer`.rememberedValue()
        if (deleteInvalid || deleteAction == Composer.Empty) {
            deleteAction = DeleteBookmarkAction(item, bookmarkMenuKey, deletingBookmarkEntry)
            `$composer`.updateRememberedValue(deleteAction)
        }
        sourceInformationMarkerEnd(`$composer`)
        AppDropdownMenuItem(
            `ComposableSingletons$MainScreensKt`.`lambda$-729897714`,
            deleteAction as () -> Unit,
            null, null, null, false, null, null, null,
            `$composer`,
            6,
            508,
        )
        // Closes the trace section opened above, under the same check.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
