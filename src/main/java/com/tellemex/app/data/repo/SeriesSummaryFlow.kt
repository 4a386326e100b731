/*
 * Maps each series summary entity from the upstream flow to a model through toModel, resolved in
 * the repository's scope; a null entity is emitted as null without calling toModel.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.database.SeriesSummaryEntity
import com.tellemex.app.core.model.NamedEntitySummary
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SeriesSummaryFlow(
    private val upstream: Flow<SeriesSummaryEntity?>,
    private val repo: SessionRepositoryImpl,
) : Flow<NamedEntitySummary?> {
    override suspend fun collect(collector: FlowCollector<NamedEntitySummary?>) {
        // Each collector starts its own upstream collection, so the mapping runs once per
        // collector.
        upstream.collect { entity ->
            collector.emit(with(repo) { entity?.toModel() })
        }
    }
}
