/*
 * Stores hidden home section ids in a preferences edit, removing the key when the set is empty.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyNavidromeHiddenHomeSectionIds(
    preferences: MutablePreferences,
    ids: Set<String>,
) {
    if (ids.isEmpty()) {
        preferences.remove(navidromeHiddenHomeSectionsKey)
    } else {
        // Sorting makes sets with the same ids save identical text.
        preferences[navidromeHiddenHomeSectionsKey] = ids.sorted().joinToString(",")
    }
}
