/*
 * A Flow that maps each upstream Preferences emission to a SessionPreferenceState. Every collect
 * call starts a fresh upstream collection through a new collector.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SessionPreferencesSpecialMap(
    private val upstream: Flow<Preferences>,
    private val preferences: SessionPreferences
) : Flow<SessionPreferenceState> {
    override suspend fun collect(collector: FlowCollector<SessionPreferenceState>) {
        upstream.collect(SessionPreferencesSpecialMapCollector(collector, preferences))
    }
}
