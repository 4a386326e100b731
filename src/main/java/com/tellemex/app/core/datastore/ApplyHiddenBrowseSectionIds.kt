/*
 * Saves the hidden browse section ids into the given preferences, or removes the key when the set
 * is empty.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun SessionPreferences.applyHiddenBrowseSectionIds(
    preferences: MutablePreferences,
    ids: Set<String>,
) {
    if (ids.isEmpty()) {
        preferences.remove(hiddenBrowseSectionsKey)
    } else {
        // Sorting stores {b, a} as "a,b" whatever the set's order.
        preferences[hiddenBrowseSectionsKey] = ids.sorted().joinToString(",")
    }
}
