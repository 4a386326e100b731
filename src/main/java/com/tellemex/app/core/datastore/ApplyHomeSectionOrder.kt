/*
 * Saves the home section order as a comma-joined list, or removes the key when the list is empty.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun SessionPreferences.applyHomeSectionOrder(
    preferences: MutablePreferences,
    ids: List<String>,
) {
    if (ids.isEmpty()) {
        preferences.remove(homeSectionOrderKey)
    } else {
        // Unlike the hidden-id sets this is not sorted, because the list's order is what gets
        // kept.
        preferences[homeSectionOrderKey] = ids.joinToString(",")
    }
}
