/*
 * Stores the books status filter string, or removes its preference when the filter is empty or
 * only whitespace.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyBooksStatusFilter(
    preferences: MutablePreferences,
    filter: String,
) {
    if (filter.isBlank()) {
        preferences.remove(booksStatusFilterKey)
    } else {
        preferences[booksStatusFilterKey] = filter
    }
}
