/*
 * Saves the equalizer profile list in a preferences edit, then drops the active profile id if it
 * no longer matches any saved profile.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

import com.tellemex.app.core.model.NavidromeEqualizerProfile

internal fun SessionPreferences.applyNavidromeEqualizerProfiles(
    preferences: MutablePreferences,
    profiles: List<NavidromeEqualizerProfile>,
) {
    if (profiles.isEmpty()) {
        preferences.remove(navidromeEqualizerProfilesKey)
    } else {
        preferences[navidromeEqualizerProfilesKey] = encodeNavidromeEqualizerProfiles(profiles)
    }
    // Clear the active profile when it is no longer among the stored profiles.
    val activeId = preferences[navidromeEqualizerActiveProfileIdKey]
    // An empty list removes any non-blank active id, because none() is true for an empty list.
    if (!activeId.isNullOrBlank() && profiles.none { it.id == activeId }) {
        preferences.remove(navidromeEqualizerActiveProfileIdKey)
    }
}
