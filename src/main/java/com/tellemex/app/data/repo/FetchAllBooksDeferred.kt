/*
 * Passes the connection and refresh flag straight to fetchAllBooksForConnection and returns its
 * AppResult of book summaries unchanged.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.util.AppResult

internal suspend fun SessionRepositoryImpl.fetchAllBooksDeferred(
    connection: SessionRepositoryImpl.ActiveConnection,
    forceRefreshDerivedContent: Boolean,
): AppResult<List<BookSummary>> {

    return fetchAllBooksForConnection(connection, forceRefreshDerivedContent = forceRefreshDerivedContent)

}
