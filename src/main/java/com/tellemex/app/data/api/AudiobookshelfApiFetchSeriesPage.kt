/*
 * Fetches one page of a library's series and works like the authors fetch: build the request, send
 * it through executeRequestWithRetry, and parse the "results" key. Here the mapper is
 * seriesFromJson, a plain top-level function passed by reference, and failures are captured in the
 * Result.
 */
package com.tellemex.app.data.api

import okhttp3.Request
import org.json.JSONObject

internal suspend fun AudiobookshelfApi.fetchSeriesPage(
    limit: Int,
    page: Int,
    baseUrl: String,
    libraryId: String,
    authToken: String
): Result<List<AudiobookshelfNamedEntityDto>> {
    val request = Request.Builder()
        .url(
            buildUrl(
                baseUrl = baseUrl,
                path = "api/libraries/$libraryId/series",
                queryParameters = mapOf(
                    "limit" to limit.toString(),
                    "page" to page.toString()
                )
            )
        )
        .header("Authorization", authHeaderValue(authToken))
        .get()
        .build()

    return runCatching {
        val responseBody = executeRequestWithRetry(request)
        parseNamedEntities(responseBody, "results", ::seriesFromJson)
    }
}

private fun seriesFromJson(obj: JSONObject): AudiobookshelfNamedEntityDto? {
    val id = obj.optString("id")
    val name = obj.optString("name")
    // Entries without an id or a name are rejected with null.
    if (id.isBlank() || name.isBlank()) {
        return null
    }

    // The count is the length of the "books" array, so three entries give "3 books". A missing
    // array gives null. Only imagePath is used for the image, and no description argument is
    // passed.
    return AudiobookshelfNamedEntityDto(
        id,
        name,
        obj.optJSONArray("books")?.length()?.let { "$it books" },
        obj.optString("imagePath").takeIf { it.isNotBlank() }
    )
}
