/*
 * A cold flow of sorted server lists: every collection starts collecting the preference flow and
 * routes each state through ServersCollector.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.model.NavidromeServer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ServersFlow(
    private val flow: Flow<SessionPreferenceState>,
) : Flow<List<NavidromeServer>> {
    override suspend fun collect(collector: FlowCollector<List<NavidromeServer>>) {
        flow.collect(ServersCollector(collector))
    }
}
