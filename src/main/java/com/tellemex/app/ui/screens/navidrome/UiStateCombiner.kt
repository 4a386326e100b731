/*
 * Bundles the session, servers, session preferences, connection status and endpoint health into
 * one Quintuple so they travel as a single value.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.model.ActiveEndpointHealth
import com.tellemex.app.core.model.ActiveServerConnectionStatus
import com.tellemex.app.core.model.NavidromeServer
import com.tellemex.app.core.model.NavidromeSession

private class UiStateCombiner {
    /**
     * Does no transformation and no suspending work; tuple positions follow the parameter order,
     * so readers of the result must use the same order.
     */
    suspend operator fun invoke(
        session: NavidromeSession?,
        servers: List<NavidromeServer>,
        sessionPreferences: SessionPreferenceState,
        connectionStatus: ActiveServerConnectionStatus,
        endpointHealth: ActiveEndpointHealth,
    ) = Quintuple(
        session,
        servers,
        sessionPreferences,
        connectionStatus,
        endpointHealth,
    )
}
