/*
 * Streams the cached summary of one series for the active server and library, or a single null
 * when no scope is set.
 */
package com.tellemex.app.data.repo

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal suspend fun SessionRepositoryImpl.emitSeriesSummary(
    collector: FlowCollector<com.tellemex.app.core.database.SeriesSummaryEntity?>,
    scope: Pair<String, String>?,
    normalizedSeriesId: String,
) {
    collector.emitAll(
        if (scope == null) {
            flowOf(null)
        } else {
            val (serverId, libraryId) = scope
            val seriesSummaryFlow =
                detailCacheDao.observeSeriesSummary(
                    serverId = serverId,
                    libraryId = libraryId,
                    seriesId = normalizedSeriesId,
                )
            // The raw summary flow and this repository go to ObserveSeriesSummaryLambdaMap, and
            // whatever that flow emits is passed on to the collector.
            ObserveSeriesSummaryLambdaMap(seriesSummaryFlow, this)
        },
    )
}
