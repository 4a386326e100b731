/*
 * Stores home section order as comma-joined text, removing the key for an empty list.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyNavidromeHomeSectionOrder(
    preferences: MutablePreferences,
    ids: List<String>,
) {
    if (ids.isEmpty()) {
        preferences.remove(navidromeHomeSectionOrderKey)
    } else {
        // Kept unsorted because the list order is the value: [b, a] gives "b,a".
        preferences[navidromeHomeSectionOrderKey] = ids.joinToString(",")
    }
}
