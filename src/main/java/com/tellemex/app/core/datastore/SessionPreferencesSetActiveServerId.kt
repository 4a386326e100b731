/*
 * Sets the active server id in a MutablePreferences edit, or removes that key when the id is null.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal fun SessionPreferences.applyActiveServerId(
    preferences: MutablePreferences,
    serverId: String?,
) {
    if (serverId == null) {
        preferences.remove(activeServerIdKey)
    } else {
        preferences[activeServerIdKey] = serverId
    }
}
