/*
 * Removes one entry from the cached lyrics payload held under a single preferences key, dropping
 * the key itself when no entry is named.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.clearCachedNavidromeLyrics(
    normalizedCacheKey: String?,
    preferences: MutablePreferences,
) {
    // A null or blank cache key clears all cached entries, not just one.
    if (normalizedCacheKey.isNullOrBlank()) {
        preferences.remove(cachedNavidromeLyricsPayloadKey)
        return
    }
    // Decodes the stored payload into a map keyed by cache key so one entry can be removed.
    val updatedEntries = parseCachedNavidromeLyricsEntries(preferences[cachedNavidromeLyricsPayloadKey]).toMutableMap()
    updatedEntries.remove(normalizedCacheKey)
    // An emptied map deletes the key instead of storing an encoded empty payload.
    if (updatedEntries.isEmpty()) {
        preferences.remove(cachedNavidromeLyricsPayloadKey)
    } else {
        preferences[cachedNavidromeLyricsPayloadKey] = encodeCachedNavidromeLyricsEntries(updatedEntries)
    }
}
