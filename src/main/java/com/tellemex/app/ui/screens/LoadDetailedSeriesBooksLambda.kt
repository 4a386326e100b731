/*
 * Maps every summary to a DetailedSeriesBook by starting one LoadDetailedBookLambda per book as an
 * async child of the caller's scope, then awaiting all of them, with results kept in input order.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.BookSummary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class LoadDetailedSeriesBooksLambda(
    private val books: List<BookSummary>,
    private val model: SeriesDetailViewModel,
) {
    // Loads the details of all books concurrently within the given scope.
    suspend operator fun invoke(scope: CoroutineScope): List<SeriesDetailViewModel.DetailedSeriesBook> =
        books.map { member ->
            scope.async { LoadDetailedBookLambda(model, member).invoke() }
        }.awaitAll()
}
