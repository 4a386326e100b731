/*
 * A cold flow of active library ids: each collection subscribes to the preference flow and maps
 * every state through ActiveLibraryIdCollector.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.datastore.SessionPreferenceState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActiveLibraryIdFlow(
    private val flow: Flow<SessionPreferenceState>,
    private val repository: NavidromeRepository,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(ActiveLibraryIdCollector(collector, repository))
    }
}
