package com.tellemex.app.ui

import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.model.BackendProvider

/**
 * Decides whether to show the upgrade message; every check must pass, and any single failure
 * returns false.
 */
internal fun shouldShowUpgradeMessagePrompt(
    currentVersionName: String,
    currentVersionCode: Int,
    firstInstallTimeMs: Long,
    lastUpdateTimeMs: Long,
    acknowledgedVersion: String?,
    preferences: SessionPreferenceState,
): Boolean {
    if (!currentVersionName.startsWith("0.3.0")) return false
    if (currentVersionCode <= 0) return false
    if (acknowledgedVersion == currentVersionName) return false
    // Equal times mean a fresh install rather than an update, so no prompt is shown.
    if (lastUpdateTimeMs <= firstInstallTimeMs) return false
    // Only existing setups count: some saved session state or an Audiobookshelf backend.
    if (preferences.activeServerId.isNullOrBlank() &&
        preferences.activeLibraryId.isNullOrBlank() &&
        preferences.lastPlayedBookId.isNullOrBlank() &&
        preferences.selectedBackend != BackendProvider.AUDIOBOOKSHELF
    ) {
        return false
    }
    // Setups that already have any Navidrome server saved never get the prompt.
    if (preferences.navidromeServers.isNotEmpty()) return false
    return true
}
