/*
 * Records the active server, active library and library-selection flag in one MutablePreferences
 * edit, removing either id key when its argument is null.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyActiveSelectionState(
    preferences: MutablePreferences,
    serverId: String?,
    libraryId: String?,
    requiresLibrarySelection: Boolean,
) {
    if (serverId == null) {
        preferences.remove(activeServerIdKey)
    } else {
        preferences[activeServerIdKey] = serverId
    }

    if (libraryId == null) {
        preferences.remove(activeLibraryIdKey)
    } else {
        preferences[activeLibraryIdKey] = libraryId
    }

    // The flag is written on every call, even when both ids are cleared.
    preferences[requiresLibrarySelectionKey] = requiresLibrarySelection
}
