/*
 * Forwards each Preferences value to the downstream collector after converting it with
 * toSessionPreferenceState, one emission in and one out, in the same order.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class SessionPreferencesSpecialMapCollector(
    private val collector: FlowCollector<SessionPreferenceState>,
    private val preferences: SessionPreferences
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(preferences.toSessionPreferenceState(value))
    }
}
