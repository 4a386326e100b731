/*
 * Stores the books sort key string, or removes its preference when the value is empty or
 * whitespace.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyBooksSortKey(
    preferences: MutablePreferences,
    sortKey: String,
) {
    if (sortKey.isBlank()) {
        preferences.remove(booksSortKey)
    } else {
        preferences[booksSortKey] = sortKey
    }
}
