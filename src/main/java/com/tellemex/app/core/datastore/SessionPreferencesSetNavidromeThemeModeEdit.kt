/*
 * Stores the theme mode under navidromeThemeModeKey; a blank mode removes the key, so state later
 * reads it as null.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun SessionPreferences.applyNavidromeThemeMode(
    mode: String,
    preferences: MutablePreferences
) {
    if (mode.isBlank()) {
        preferences.remove(navidromeThemeModeKey)
    } else {
        preferences[navidromeThemeModeKey] = mode
    }
}
