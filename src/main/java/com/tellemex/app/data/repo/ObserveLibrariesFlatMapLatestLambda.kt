/*
 * Chooses the library list flow for one server id and forwards all its values to the collector. A
 * null or blank id yields a single empty list without querying the DAO. Otherwise the DAO's
 * observation for that server is wrapped in ObserveLibrariesLibraryFlow.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.database.LibraryEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class ObserveLibrariesFlatMapLatestLambda(
    private val repo: SessionRepositoryImpl,
) : suspend (FlowCollector<List<LibraryEntity>>, String?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<LibraryEntity>>, serverId: String?) {
        val flow: Flow<List<LibraryEntity>> =
            if (serverId.isNullOrBlank()) {
                flowOf(emptyList())
            } else {
                ObserveLibrariesLibraryFlow(repo.libraryDao.observeLibraries(serverId))
            }
        collector.emitAll(flow)
    }
}
