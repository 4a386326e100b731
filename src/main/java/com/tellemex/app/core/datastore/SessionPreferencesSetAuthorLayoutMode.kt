/*
 * Stores the author layout mode, or removes its key when the mode is empty or only whitespace.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyAuthorLayoutMode(
    preferences: MutablePreferences,
    mode: String,
) {
    if (mode.isBlank()) {
        preferences.remove(authorLayoutModeKey)
    } else {
        preferences[authorLayoutModeKey] = mode
    }
}
