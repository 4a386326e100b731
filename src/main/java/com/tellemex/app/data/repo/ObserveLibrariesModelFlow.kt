/*
 * Exposes a flow of library entities as a flow of library models without flow operators, handing
 * each element to ObserveLibrariesModelCollector.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.database.LibraryEntity
import com.tellemex.app.core.model.Library
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow that maps library entity lists to models; each collect starts a new collection of the
 * source flow.
 */
internal class ObserveLibrariesModelFlow(
    private val flow: Flow<List<LibraryEntity>>,
) : Flow<List<Library>> {
    /**
     * Upstream errors and cancellation pass through to the caller unchanged.
     */
    override suspend fun collect(collector: FlowCollector<List<Library>>) {
        flow.collect(ObserveLibrariesModelCollector(collector))
    }
}
