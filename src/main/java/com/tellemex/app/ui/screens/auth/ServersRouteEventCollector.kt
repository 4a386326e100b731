/*
 * Sends each ServersEvent collected from a flow to a navigation callback. SelectionApplied calls
 * onSelectionApplied, and NavigateToLogin passes its server name and base URL, in that order, to
 * onReauthenticate.
 */
package com.tellemex.app.ui.screens.auth

import kotlinx.coroutines.flow.FlowCollector

internal class ServersRouteEventCollector(
    private val onSelectionApplied: () -> Unit,
    private val onReauthenticate: (String, String) -> Unit,
) : FlowCollector<ServersEvent> {
    override suspend fun emit(value: ServersEvent) {
        when (value) {
            ServersEvent.SelectionApplied -> onSelectionApplied()
            is ServersEvent.NavigateToLogin -> onReauthenticate(
                value.serverName,
                value.baseUrl,
            )
        }
    }
}
