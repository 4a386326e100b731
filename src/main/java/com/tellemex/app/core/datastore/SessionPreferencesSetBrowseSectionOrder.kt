/*
 * Saves the browse section ids as one comma-joined string, or removes the key when the list is
 * empty.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyBrowseSectionOrder(
    preferences: MutablePreferences,
    ids: List<String>,
) {
    if (ids.isEmpty()) {
        preferences.remove(browseSectionOrderKey)
    } else {
        // List order is kept, so [b, a] is stored as "b,a".
        preferences[browseSectionOrderKey] = ids.joinToString(separator = ",")
    }
}
