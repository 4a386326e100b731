/*
 * Stores the last played book id, or removes the key when the id is null or blank.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun SessionPreferences.applyLastPlayedBookId(
    preferences: MutablePreferences,
    bookId: String?,
) {
    // A whitespace-only id such as " " clears the key instead of being stored.
    if (bookId.isNullOrBlank()) {
        preferences.remove(lastPlayedBookIdKey)
    } else {
        preferences[lastPlayedBookIdKey] = bookId
    }
}
