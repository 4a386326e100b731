/*
 * Starts a home refresh when the app's foreground value changes. wasInForeground keeps the
 * previous foreground value between emissions.
 */
package com.tellemex.app.ui.screens

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class AppForegroundRefreshCollector(
    private val wasInForeground: Ref.BooleanRef,
    private val viewModel: HomeViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(
        value: Boolean,
    ) {
        val shouldRefreshHome = shouldRefreshHomeOnAppForeground(
            wasInForeground = wasInForeground.element,
            isInForeground = value,
            homeScreenVisible = viewModel.homeScreenVisible.value,
            activeLibraryId = viewModel.activeLibraryIdState.value,
        )
        // This is updated after the check, so the decision compares the old value with the new
        // one. Updating it first would make every emission look unchanged.
        wasInForeground.element = value
        if (shouldRefreshHome) {
            viewModel.refreshForVisibleHomeEntry()
        }
}
}
