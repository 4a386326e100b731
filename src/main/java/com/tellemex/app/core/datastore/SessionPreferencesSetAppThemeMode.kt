/*
 * Stores the app theme mode string, or removes its key when the mode is empty or only whitespace.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyAppThemeMode(
    preferences: MutablePreferences,
    mode: String,
) {
    if (mode.isBlank()) {
        preferences.remove(appThemeModeKey)
    } else {
        preferences[appThemeModeKey] = mode
    }
}
