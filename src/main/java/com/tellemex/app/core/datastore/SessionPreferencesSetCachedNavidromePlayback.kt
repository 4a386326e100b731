/*
 * Caches a playback payload and its save time in milliseconds, keeping the session key only when
 * it is non-null and non-blank.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyCachedNavidromePlayback(
    preferences: MutablePreferences,
    sessionKey: String?,
    payload: String,
    savedAtMs: Long,
) {
    if (sessionKey.isNullOrBlank()) {
        preferences.remove(cachedNavidromePlaybackSessionKey)
    } else {
        preferences[cachedNavidromePlaybackSessionKey] = sessionKey
    }
    // Payload and timestamp are written whether or not the session key was kept.
    preferences[cachedNavidromePlaybackPayloadKey] = payload
    preferences[cachedNavidromePlaybackSavedAtKey] = savedAtMs
}
