/*
 * Sets or clears the active server id inside a mutable preferences edit.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyActiveNavidromeServerId(
    serverId: String?,
    preferences: MutablePreferences,
) {
    // Null, empty or whitespace-only ids remove the key; other ids are stored trimmed, so " abc "
    // becomes "abc".
    if (serverId.isNullOrBlank()) {
        preferences.remove(activeNavidromeServerIdKey)
        return
    }
    preferences[activeNavidromeServerIdKey] = serverId.trim()
}
