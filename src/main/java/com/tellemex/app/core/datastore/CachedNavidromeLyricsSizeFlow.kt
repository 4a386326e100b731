/*
 * Exposes a Preferences flow as a Flow<Long> of cached lyrics sizes. It is cold: each collect call
 * subscribes to upstream once and routes every emission through a fresh
 * CachedNavidromeLyricsSizeCollector.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CachedNavidromeLyricsSizeFlow(
    private val upstream: Flow<Preferences>,
    private val sessionPreferences: SessionPreferences,
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect(
            CachedNavidromeLyricsSizeCollector(
                downstream = collector,
                sessionPreferences = sessionPreferences,
            ),
        )
    }
}
