/*
 * Two thin Flow wrappers that forward collection, unchanged, to the flow they wrap: one over a
 * list of stored library entities, one over a nullable series summary entity.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.database.LibraryEntity
import com.tellemex.app.core.database.SeriesSummaryEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** A server's stored libraries, passed through as the DAO emits them. */
internal class ObserveLibrariesLibraryFlow(
    private val flow: Flow<List<LibraryEntity>>,
) : Flow<List<LibraryEntity>> {
    /**
     * Collecting this flow collects the wrapped one with the same collector, so every emission,
     * completion and error passes through as is.
     */
    override suspend fun collect(collector: FlowCollector<List<LibraryEntity>>) = flow.collect(collector)
}

/** A stored series summary, passed through; SeriesSummaryFlow maps it to the model. */
internal class ObserveSeriesSummaryLambdaMap(
    private val flow: Flow<SeriesSummaryEntity?>,
    private val repo: SessionRepositoryImpl,
) : Flow<SeriesSummaryEntity?> {
    /**
     * A null emission is forwarded like any other value.
     */
    override suspend fun collect(collector: FlowCollector<SeriesSummaryEntity?>) = flow.collect(collector)
}
