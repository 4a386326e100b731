/*
 * Builds the book detail flow for one (server, library) pair and forwards all of its values to the
 * given collector. A null pair produces a single null. Otherwise the four DAO observations for the
 * book are combined, each scoped by server id, library id and book id.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.BookDetail
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

internal class ObserveBookDetailFlatMapLatestLambda(
    private val repo: SessionRepositoryImpl,
    private val normalizedBookId: String,
) : suspend (FlowCollector<BookDetail?>, Pair<String, String>?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<BookDetail?>, pair: Pair<String, String>?) {
        val flow: Flow<BookDetail?> =
            if (pair == null) {
                flowOf(null)
            } else {
                // combine emits only after all four flows have emitted at least once, then again
                // on each later change. A new combiner is built for every emission.
                combine(
                    repo.detailCacheDao.observeBookSummary(pair.first, pair.second, normalizedBookId),
                    repo.detailCacheDao.observeBookDetail(pair.first, pair.second, normalizedBookId),
                    repo.detailCacheDao.observeBookChapters(pair.first, pair.second, normalizedBookId),
                    repo.detailCacheDao.observeBookBookmarks(pair.first, pair.second, normalizedBookId),
                ) { summary, detail, chapters, bookmarks ->
                    ObserveBookDetailCombiner(repo, normalizedBookId)(summary, detail, chapters, bookmarks)
                }
            }
        // Suspends until the chosen flow completes or this call is cancelled.
        collector.emitAll(flow)
    }
}
