/*
 * Stores the books layout mode, or removes its key when the mode is empty or only whitespace.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyBooksLayoutMode(
    preferences: MutablePreferences,
    mode: String,
) {
    if (mode.isBlank()) {
        preferences.remove(booksLayoutModeKey)
    } else {
        preferences[booksLayoutModeKey] = mode
    }
}
