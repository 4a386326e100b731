/*
 * Sets or clears the active lyrics source id inside a mutable preferences edit.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyActiveNavidromeLyricsSourceId(
    sourceId: String?,
    preferences: MutablePreferences,
) {
    // Null, empty or whitespace-only ids remove the key; other ids are stored trimmed, so " abc "
    // becomes "abc".
    if (sourceId.isNullOrBlank()) {
        preferences.remove(activeNavidromeLyricsSourceIdKey)
        return
    }
    preferences[activeNavidromeLyricsSourceIdKey] = sourceId.trim()
}
