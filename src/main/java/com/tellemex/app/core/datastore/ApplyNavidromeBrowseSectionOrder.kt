/*
 * Saves the browse section order as one comma-joined string, or removes the key when the list is
 * empty.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun SessionPreferences.applyNavidromeBrowseSectionOrder(
    preferences: MutablePreferences,
    ids: List<String>,
) {
    if (ids.isEmpty()) {
        preferences.remove(navidromeBrowseSectionOrderKey)
    } else {
        // The list order is kept as given, so [b, a] is stored as "b,a".
        preferences[navidromeBrowseSectionOrderKey] = ids.joinToString(",")
    }
}
