/*
 * Turns each emission of the stored session preference state into a session for the active server,
 * emitting again whenever the preferences change.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.model.NavidromeSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun NavidromeRepository.observeSession(): Flow<NavidromeSession?> {
    return sessionPreferences.state.map { state: SessionPreferenceState ->
        val server = resolveActiveServer(state)
        // If no active server can be resolved from the state, this emits null rather than failing.
        if (server == null) {
            null
        } else {
            NavidromeSession(server.id, server.name, server.baseUrl, server.username)
        }
    }
}
