/*
 * Stores the chosen backend by its storageValue, which BackendProvider.fromStorageValue maps back
 * when state is built; null removes the key.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.MutablePreferences
import com.tellemex.app.core.model.BackendProvider

internal suspend fun SessionPreferences.applySelectedBackend(
    selectedBackend: BackendProvider?,
    preferences: MutablePreferences
) {
    if (selectedBackend == null) {
        preferences.remove(selectedBackendKey)
    } else {
        preferences[selectedBackendKey] = selectedBackend.storageValue
    }
}
