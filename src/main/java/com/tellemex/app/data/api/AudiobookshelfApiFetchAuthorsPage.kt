/*
 * Fetches one page of a library's authors and turns each JSON entry into a named-entity DTO. The
 * GET request is built with buildUrl and authHeaderValue, then sent through
 * executeRequestWithRetry. The body goes to parseNamedEntities with the "results" key and
 * authorFromJson as the per-item mapper. Any exception from sending or parsing comes back as a
 * failed Result instead of being thrown.
 */
package com.tellemex.app.data.api

import okhttp3.Request
import org.json.JSONObject

internal suspend fun AudiobookshelfApi.fetchAuthorsPage(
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
                path = "api/libraries/$libraryId/authors",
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
        parseNamedEntities(responseBody, "results") { authorFromJson(it) }
    }
}

private fun AudiobookshelfApi.authorFromJson(obj: JSONObject): AudiobookshelfNamedEntityDto? {
    val id = obj.optString("id")
    val name = obj.optString("name")
    // An entry with a blank or missing id or name gives null instead of a DTO.
    if (id.isBlank() || name.isBlank()) {
        return null
    }

    // numBooks 12 becomes "12 books". imagePath falls back to avatarPath, and a blank result gives
    // null. The text tries description, then bio, then descriptionPlain, and the first non-blank
    // one is sanitized.
    return AudiobookshelfNamedEntityDto(
        id,
        name,
        obj.optString("numBooks").takeIf { it.isNotBlank() }?.let { "$it books" },
        obj.optString("imagePath").ifBlank { obj.optString("avatarPath") }.takeIf { it.isNotBlank() },
        sanitizeDescriptionText(
            obj.optString("description").ifBlank {
                obj.optString("bio").ifBlank {
                    obj.optString("descriptionPlain")
                }
            }
        )
    )
}
