/*
 * Stores hidden browse section ids in a preferences edit as one comma-joined string, removing the
 * key when none are hidden.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyNavidromeHiddenBrowseSectionIds(
    preferences: MutablePreferences,
    ids: Set<String>,
) {
    if (ids.isEmpty()) {
        preferences.remove(navidromeHiddenBrowseSectionsKey)
    } else {
        // Sorted for a stable value: {"b","a"} gives "a,b".
        preferences[navidromeHiddenBrowseSectionsKey] = ids.sorted().joinToString(",")
    }
}
