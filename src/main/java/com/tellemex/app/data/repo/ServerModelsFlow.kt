/*
 * Turns a flow of stored server rows into a flow of Server models with a hand-written collect.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.database.ServerEntity
import com.tellemex.app.core.model.Server
import com.tellemex.app.data.mapper.toModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Re-maps the whole list on every upstream emission, keeping order; an empty entity list emits an
 * empty server list.
 */
internal class ServerModelsFlow(
    private val upstream: Flow<List<ServerEntity>>,
) : Flow<List<Server>> {
    /**
     * Each Server keeps the entity's id, name and baseUrl, and lists reach the collector one at a
     * time in upstream order.
     */
    override suspend fun collect(collector: FlowCollector<List<Server>>) {
        upstream.collect { entities ->
            collector.emit(entities.map { it.toModel() })
        }
    }
}
