/*
 * Turns server collections into summaries whose subtitle gives a book count, skipping any
 * collection whose name starts with "TelleMex Probe" in any letter case. Each remaining collection
 * gets its own async child inside coroutineScope, so missing counts are looked up concurrently.
 * The call returns once every child finishes, with results in input order.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NamedEntitySummary
import com.tellemex.app.data.api.AudiobookshelfCollectionDto
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun SessionRepositoryImpl.fetchCollectionSummaries(
    collections: List<AudiobookshelfCollectionDto>,
    connection: SessionRepositoryImpl.ActiveConnection,
): List<NamedEntitySummary> {

    return coroutineScope {
        collections
            .asSequence()
            .filterNot { it.name.startsWith("TelleMex Probe", ignoreCase = true) }
            .map { collection ->
                async {
                    // Fall back to counting the collection's books when the server omits the count.
                    val itemCount = collection.itemCount
                        ?: audiobookshelfApi.getCollectionBookIds(connection.server.baseUrl, connection.token, collection.id).getOrNull()?.size
                        ?: 0
                    // If the server gives no count and the book-ID lookup fails, getOrNull yields
                    // null and the count becomes 0, giving "0 books".
                    NamedEntitySummary(
                        id = collection.id,
                        name = collection.name,
                        subtitle = "$itemCount books",
                    )
                }
            }
            .toList()
            .awaitAll()
    }

}
