/*
 * Stores the album layout mode string, removing the key when the mode is blank.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun SessionPreferences.applyNavidromeAlbumLayoutMode(
    preferences: MutablePreferences,
    mode: String,
) {
    // An empty or whitespace-only mode clears the stored value rather than saving it.
    if (mode.isBlank()) {
        preferences.remove(navidromeAlbumLayoutModeKey)
    } else {
        preferences[navidromeAlbumLayoutModeKey] = mode
    }
}
