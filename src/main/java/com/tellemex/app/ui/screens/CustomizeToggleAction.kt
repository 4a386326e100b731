/*
 * Click handler for one customize row. It toggles the row's id in the hidden set for the selected
 * tab and stores the result as a pending value. The effective sets are snapshots taken at
 * construction and act as the base for the toggle.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

private class CustomizeToggleAction(
    private val effectiveHiddenListSectionIds: Set<String>,
    private val row: ToggleSectionItem,
    private val effectiveHiddenPersonalizedSectionIds: Set<String>,
    private val selectedTab: MutableState<String>,
    private val pendingHiddenListSectionIds: MutableState<Set<String>?>,
    private val pendingHiddenPersonalizedSectionIds: MutableState<Set<String>?>,
) : Function0<Unit> {
    override fun invoke() {
        // Only the exact tab value "Lists" updates the list set; any other tab falls through to
        // the personalized set.
        if (selectedTab.value == "Lists") {
            pendingHiddenListSectionIds.value =
                toggleHiddenSection(effectiveHiddenListSectionIds, row.id)
            return
        }

        pendingHiddenPersonalizedSectionIds.value =
            toggleHiddenSection(effectiveHiddenPersonalizedSectionIds, row.id)
    }
}
