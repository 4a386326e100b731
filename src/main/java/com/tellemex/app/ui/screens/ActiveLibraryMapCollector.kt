/*
 * Turns each session update into the triple the downstream collector expects. A missing server id
 * becomes an empty string, and the library id and selection flag pass through unchanged.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SessionState
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveLibraryMapCollector(
    private val collector: FlowCollector<Triple<String, String?, Boolean>>,
) : FlowCollector<SessionState> {
    override suspend fun emit(value: SessionState) {
        collector.emit(Triple(value.activeServerId.orEmpty(), value.activeLibraryId, value.requiresLibrarySelection))
    }
}
