package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeSession

import kotlinx.coroutines.flow.FlowCollector

private class SessionServerIdCollector(
    private val downstream: FlowCollector<String?>,
) : FlowCollector<NavidromeSession?> {
    /**
     * Reduces each session to its server id; a null session passes on as a null id.
     */
    override suspend fun emit(session: NavidromeSession?) {
        downstream.emit(session?.serverId)
    }
}
