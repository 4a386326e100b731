/*
 * Sets or removes the active library id inside a mutable preferences edit.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyActiveLibraryId(
    libraryId: String?,
    preferences: MutablePreferences,
) {
    // Only null removes the key; blank strings are stored unchanged, without trimming.
    if (libraryId == null) {
        preferences.remove(activeLibraryIdKey)
    } else {
        preferences[activeLibraryIdKey] = libraryId
    }
}
