/*
 * Writes or clears the acknowledged upgrade notice version inside a mutable preferences edit.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyAcknowledgedUpgradeNoticeVersion(
    versionName: String?,
    preferences: MutablePreferences,
) {
    // Null, empty or whitespace-only names remove the key; other names are stored trimmed, so "
    // abc " becomes "abc".
    if (versionName.isNullOrBlank()) {
        preferences.remove(acknowledgedUpgradeNoticeVersionKey)
        return
    }
    preferences[acknowledgedUpgradeNoticeVersionKey] = versionName.trim()
}
