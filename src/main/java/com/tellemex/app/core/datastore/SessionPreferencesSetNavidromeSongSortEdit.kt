/*
 * Stores the song sort mode under navidromeSongSortKey, or removes that key for a blank mode, so
 * state then reads null.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun SessionPreferences.applyNavidromeSongSort(
    mode: String,
    preferences: MutablePreferences
) {
    if (mode.isBlank()) {
        preferences.remove(navidromeSongSortKey)
    } else {
        preferences[navidromeSongSortKey] = mode
    }
}
