/*
 * Stores the downloaded layout mode in a preferences edit; a blank mode, such as spaces only,
 * removes the key instead.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyNavidromeDownloadedLayoutMode(
    preferences: MutablePreferences,
    mode: String,
) {
    if (mode.isBlank()) {
        preferences.remove(navidromeDownloadedLayoutModeKey)
    } else {
        preferences[navidromeDownloadedLayoutModeKey] = mode
    }
}
