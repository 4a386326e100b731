/*
 * Packs a base connection status, the session preferences and the current network connection type
 * into one triple, keeping only the type from the full network state.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.model.ActiveServerConnectionStatus
import com.tellemex.app.core.network.NetworkConnectionState
import com.tellemex.app.core.network.NetworkConnectionType

internal fun startObservingEndpointHealth(
    base: ActiveServerConnectionStatus,
    sessionPreferenceState: SessionPreferenceState,
    networkState: NetworkConnectionState,
): Triple<ActiveServerConnectionStatus, SessionPreferenceState, NetworkConnectionType> =
    Triple(base, sessionPreferenceState, networkState.type)
