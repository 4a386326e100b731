/*
 * Updates the active server id and library id together in one preferences edit, handling each key
 * on its own.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyActiveSelection(
    serverId: String?,
    libraryId: String?,
    preferences: MutablePreferences,
) {
    // Only null removes a key; blank ids are written as given, and the library key is the same one
    // applyActiveLibraryId writes.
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
}
