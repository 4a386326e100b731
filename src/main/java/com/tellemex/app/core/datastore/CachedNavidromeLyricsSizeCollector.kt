/*
 * Turns each emitted Preferences snapshot into a byte count. It reads the cached lyrics payload,
 * which is null when the key is absent, has SessionPreferences size it, and forwards that Long
 * downstream.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class CachedNavidromeLyricsSizeCollector(
    private val downstream: FlowCollector<Long>,
    private val sessionPreferences: SessionPreferences,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(
            sessionPreferences.calculateCachedNavidromeLyricsSizeBytes(
                value[sessionPreferences.cachedNavidromeLyricsPayloadKey],
            ),
        )
    }
}
