/*
 * Stores the artist sort mode, or removes the key when the given mode is blank.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun SessionPreferences.applyNavidromeArtistSort(
    preferences: MutablePreferences,
    mode: String,
) {
    // Whitespace-only input counts as blank here and clears the key.
    if (mode.isBlank()) {
        preferences.remove(navidromeArtistSortKey)
    } else {
        preferences[navidromeArtistSortKey] = mode
    }
}
