/*
 * Adapts a session flow into a flow of server ids; each collection subscribes to the upstream and
 * maps through SessionServerIdCollector.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeSession

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ServerIdFlow(
    private val upstream: Flow<NavidromeSession?>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(SessionServerIdCollector(collector))
    }
}
