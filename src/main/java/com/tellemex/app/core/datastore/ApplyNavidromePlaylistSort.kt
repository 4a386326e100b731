/*
 * Stores the playlist sort mode in a preferences edit; a blank mode removes the key, and other
 * values are saved untrimmed.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyNavidromePlaylistSort(
    preferences: MutablePreferences,
    mode: String,
) {
    if (mode.isBlank()) {
        preferences.remove(navidromePlaylistSortKey)
    } else {
        preferences[navidromePlaylistSortKey] = mode
    }
}
