/*
 * Bundles the session preferences, the network's connection type and a clock reading in
 * milliseconds into one triple, keeping only the type from the network state.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.network.NetworkConnectionState
import com.tellemex.app.core.network.NetworkConnectionType

internal fun startObservingActiveConnectionRouting(
    sessionPreferenceState: SessionPreferenceState,
    networkState: NetworkConnectionState,
    clockMs: Long,
): Triple<SessionPreferenceState, NetworkConnectionType, Long> =
    Triple(sessionPreferenceState, networkState.type, clockMs)
