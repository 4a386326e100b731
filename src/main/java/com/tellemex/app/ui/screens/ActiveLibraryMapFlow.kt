/*
 * Flow of server, library and selection-pending triples built from a session flow. Each collect
 * call wraps the given collector in ActiveLibraryMapCollector, so mapping happens on every
 * upstream emission.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SessionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveLibraryMapFlow(
    private val upstream: Flow<SessionState>,
) : Flow<Triple<String, String?, Boolean>> {
    override suspend fun collect(
        collector: FlowCollector<Triple<String, String?, Boolean>>,
    ) {
        upstream.collect(ActiveLibraryMapCollector(collector))
    }
}
