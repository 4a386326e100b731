/*
 * Re-emits each preference state's server list sorted by ascending createdAt, as a new list, which
 * leaves the state's own list untouched.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.model.NavidromeServer
import kotlinx.coroutines.flow.FlowCollector

class ServersCollector(
    private val downstream: FlowCollector<List<NavidromeServer>>,
) : FlowCollector<SessionPreferenceState> {
    override suspend fun emit(value: SessionPreferenceState) {
        downstream.emit(value.navidromeServers.sortedWith(CreatedAtComparator<NavidromeServer>()))
    }
}
