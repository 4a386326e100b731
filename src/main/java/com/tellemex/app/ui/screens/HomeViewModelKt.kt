/*
 * Pure decision helpers for the home screen; each derives a yes/no answer or a library id from its
 * arguments alone and shares no state. A library id counts as present only when it is non-null and
 * not blank.
 */
package com.tellemex.app.ui.screens

internal fun shouldPreserveHomeContentDuringPendingSelection(
    activeLibraryId: String?,
    requiresLibrarySelection: Boolean,
): Boolean {
    return activeLibraryId.isNullOrBlank().not() && requiresLibrarySelection
}

internal fun shouldShowLoadingForVisibleHomeRefresh(state: HomeUiState): Boolean {
    return state.continueListening.isEmpty() &&
        state.recentlyAdded.isEmpty() &&
        state.listenAgain.isEmpty() &&
        state.recentSeries.isEmpty() &&
        state.discoverBooks.isEmpty()
}

internal fun shouldRefreshHomeOnAppForeground(
    wasInForeground: Boolean,
    isInForeground: Boolean,
    homeScreenVisible: Boolean,
    activeLibraryId: String?,
): Boolean {
    return !wasInForeground &&
        isInForeground &&
        homeScreenVisible &&
        activeLibraryId.isNullOrBlank().not()
}

internal fun resolveReadyHomeLibraryId(
    activeLibraryId: String?,
    requiresLibrarySelection: Boolean,
): String? {
    // Yields null whenever selection is still required, even with an id set, so ("lib1", true)
    // gives null; unlike the other helpers, a blank id is returned unchanged.
    return activeLibraryId?.takeUnless { requiresLibrarySelection }
}
