/*
 * A no-argument callback that toggles this row's hidden state on the selected tab. It applies
 * toggleHiddenSection to that tab's effective hidden set, which was captured at construction
 * rather than read from the current pending value, and writes the result into that tab's pending
 * state.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.ui.screens.ToggleSectionItem
import com.tellemex.app.ui.screens.toggleHiddenSection

private class NavidromeCustomizeToggleAction(
    private val effectiveHiddenListSectionIds: Set<String>,
    private val row: ToggleSectionItem,
    private val effectiveHiddenPersonalizedSectionIds: Set<String>,
    private val selectedTab: MutableState<String>,
    private val pendingHiddenListSectionIds: MutableState<Set<String>>,
    private val pendingHiddenPersonalizedSectionIds: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        // Any tab name other than "Lists" is handled as the personalized tab.
        if (selectedTab.value == "Lists") {
            pendingHiddenListSectionIds.value = toggleHiddenSection(effectiveHiddenListSectionIds, row.id)
        } else {
            pendingHiddenPersonalizedSectionIds.value = toggleHiddenSection(effectiveHiddenPersonalizedSectionIds, row.id)
        }
    }
}
