/*
 * Saves the hidden home section ids into the given preferences, or removes the key when there are
 * none.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun SessionPreferences.applyHiddenHomeSectionIds(
    preferences: MutablePreferences,
    ids: Set<String>,
) {
    if (ids.isEmpty()) {
        preferences.remove(hiddenHomeSectionsKey)
    } else {
        // Sorted, so the same set always yields the same string.
        preferences[hiddenHomeSectionsKey] = ids.sorted().joinToString(",")
    }
}
