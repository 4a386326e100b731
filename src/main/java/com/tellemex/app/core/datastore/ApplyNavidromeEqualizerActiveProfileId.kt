/*
 * Stores or clears the active equalizer profile id in a preferences edit.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyNavidromeEqualizerActiveProfileId(
    preferences: MutablePreferences,
    profileId: String?,
) {
    if (profileId.isNullOrBlank()) {
        preferences.remove(navidromeEqualizerActiveProfileIdKey)
    } else {
        // Trimmed before saving, so " eq1 " is stored as "eq1".
        preferences[navidromeEqualizerActiveProfileIdKey] = profileId.trim()
    }
}
