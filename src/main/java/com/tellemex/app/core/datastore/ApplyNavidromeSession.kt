/*
 * Records the server name, base URL and username of a session in a preferences edit.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyNavidromeSession(
    preferences: MutablePreferences,
    serverName: String?,
    baseUrl: String,
    username: String,
) {
    val normalizedServerName = serverName?.trim()
    // A null or whitespace-only name removes any earlier stored name.
    if (normalizedServerName.isNullOrBlank()) {
        preferences.remove(navidromeServerNameKey)
    } else {
        preferences[navidromeServerNameKey] = normalizedServerName
    }
    // Trims, then drops a single trailing slash: " host/ " becomes "host", but "host//" keeps one
    // slash.
    preferences[navidromeBaseUrlKey] = baseUrl.trim().removeSuffix("/")
    preferences[navidromeUsernameKey] = username.trim()
}
