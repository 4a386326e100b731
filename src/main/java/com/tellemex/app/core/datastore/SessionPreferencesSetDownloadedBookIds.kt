/*
 * Saves downloaded book ids as one comma-joined string, or removes the key when the set is empty.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyDownloadedBookIds(
    preferences: MutablePreferences,
    ids: Set<String>,
) {
    if (ids.isEmpty()) {
        preferences.remove(downloadedBookIdsKey)
    } else {
        // Sorting gives a stable string, so {b, a} is stored as "a,b".
        preferences[downloadedBookIdsKey] = ids
            .sorted()
            .joinToString(separator = ",")
    }
}
