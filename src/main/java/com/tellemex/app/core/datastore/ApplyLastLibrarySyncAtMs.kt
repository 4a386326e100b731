/*
 * Records the last library sync time in milliseconds, or removes it when given null.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun SessionPreferences.applyLastLibrarySyncAtMs(
    preferences: MutablePreferences,
    timestampMs: Long?,
) {
    if (timestampMs == null) {
        preferences.remove(lastLibrarySyncAtMsKey)
    } else {
        // Negative values are clamped, so -5 is stored as 0.
        preferences[lastLibrarySyncAtMsKey] = timestampMs.coerceAtLeast(0L)
    }
}
