/*
 * Deletes a bookmark on the server by trying a series of request shapes in order and stopping at
 * the first one whose HTTP call succeeds and whose follow-up check confirms the bookmark is gone.
 * There are four stages. The first is a time-addressed DELETE. The second resolves the bookmark to
 * collect candidate ids. The third sends per-id path and body requests. The fourth sends bodies to
 * collection endpoints. Each attempt's failure overwrites a shared lastError, which becomes the
 * cause of the final exception if every stage is exhausted.
 */
package com.tellemex.app.data.api

import com.tellemex.app.data.api.AudiobookshelfApi.Companion.JSON_MEDIA_TYPE
import java.io.IOException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Every thrown exception, including the final IOExceptions, ends up as a failed Result; an early
 * return@runCatching yields success with Unit.
 */
internal suspend fun AudiobookshelfApi.deleteBookmark(
    itemId: String,
    bookmarkId: String,
    timeSeconds: Double?,
    title: String?,
    createdAtMs: Long?,
    baseUrl: String,
    authToken: String
): Result<Unit> = runCatching {
    val cleanItemId = itemId.trim()
    val cleanBookmarkId = bookmarkId.trim()
    // A negative time is clamped, so -3.5 becomes 0.0, while null stays null and skips every
    // time-based request and body.
    val cleanTime = timeSeconds?.coerceAtLeast(0.0)
    // A blank or whitespace-only title becomes null, so no title or note bodies are built from it.
    val cleanTitle = title?.trim()?.takeIf { it.isNotBlank() }
    // Zero or negative timestamps are treated as absent rather than passed to resolution or
    // verification.
    val cleanCreatedAt = createdAtMs?.takeIf { it > 0L }

    // This runs before any request is sent, so it happens even when every later attempt fails.
    invalidateMePayloadCache()

    // Only the most recent failure is kept; each failed attempt replaces the previous one.
    var lastError: Throwable? = null

    // The time-addressed route is tried first and only when a time was given, using
    // toBookmarkPathSegment to turn the seconds into the path segment.
    if (cleanTime != null) {
        val byTimeRequest = Request.Builder()
            .url(buildUrl(baseUrl, "api/me/item/$cleanItemId/bookmark/${toBookmarkPathSegment(cleanTime)}"))
            .header("Authorization", authHeaderValue(authToken))
            .delete()
            .build()

        // Catching here lets a failed request fall through to the id-based stages instead of
        // ending the whole call.
        val byTimeResult = runCatching { executeRequestWithRetry(byTimeRequest) }
        if (byTimeResult.isSuccess) {
            // A successful response alone is not accepted; deletion counts only if this check
            // against the time returns true.
            val deletedByTime = verifyBookmarkDeletedByTime(
                baseUrl = baseUrl,
                authToken = authToken,
                itemId = cleanItemId,
                timeSeconds = cleanTime
            )
            if (deletedByTime) {
                return@runCatching
            }
            // A success response that fails verification is recorded as an IOException, so the
            // loop keeps trying.
            lastError = IOException("Bookmark delete verification failed.")
        } else {
            lastError = byTimeResult.exceptionOrNull()
        }
    }

    // The resolved bookmark can be null; its id is only used when present.
    val resolvedBookmark = resolveBookmarkForMutation(
        baseUrl = baseUrl,
        authToken = authToken,
        itemId = cleanItemId,
        bookmarkId = cleanBookmarkId,
        timeSeconds = cleanTime,
        title = cleanTitle,
        createdAtMs = cleanCreatedAt
    )

    // The resolved id comes before the caller's id, ids judged synthetic are dropped, and distinct
    // collapses them when they match, so " abc " and a resolved "abc" give one candidate.
    val candidateBookmarkIds = buildList {
        resolvedBookmark?.id?.trim()?.let { resolvedId ->
            if (resolvedId.isNotBlank() && !isLikelySyntheticBookmarkId(resolvedId, cleanItemId)) {
                add(resolvedId)
            }
        }
        if (cleanBookmarkId.isNotBlank() && !isLikelySyntheticBookmarkId(cleanBookmarkId, cleanItemId)) {
            add(cleanBookmarkId)
        }
    }.distinct()

    // For each candidate the full request list is built first and then sent in order until one
    // verified deletion returns.
    candidateBookmarkIds.forEach { candidateId ->
        val candidatePathRequests = buildList {
            val pathTemplates = listOf(
                "api/me/item/$itemId/bookmark/$candidateId",
                "api/me/items/$itemId/bookmark/$candidateId",
                "api/items/$itemId/bookmark/$candidateId",
                "api/me/item/$itemId/bookmarks/$candidateId",
                "api/me/items/$itemId/bookmarks/$candidateId",
                "api/items/$itemId/bookmarks/$candidateId",
                "api/me/bookmark/$candidateId",
                "api/bookmark/$candidateId",
                "api/me/bookmarks/$candidateId",
                "api/bookmarks/$candidateId"
            )
            // Serialized-string distinctness removes duplicate bodies; with both time and title
            // there are 8 bodies, without either only the 2 id bodies.
            val candidateBodies: List<JSONObject> = buildList {
                add(JSONObject().put("bookmarkId", candidateId))
                add(JSONObject().put("id", candidateId))
                if (cleanTime != null) {
                    add(JSONObject().put("time", cleanTime))
                    add(JSONObject().put("timeSeconds", cleanTime))
                }
                if (cleanTitle != null) {
                    add(JSONObject().put("title", cleanTitle))
                    add(JSONObject().put("note", cleanTitle))
                }
                if (cleanTime != null && cleanTitle != null) {
                    add(JSONObject().put("time", cleanTime).put("title", cleanTitle))
                    add(JSONObject().put("timeSeconds", cleanTime).put("note", cleanTitle))
                }
            }.distinctBy { value -> value.toString() }

            // Each of the 10 templates yields a DELETE and a POST to path/delete with an empty
            // JSON object, which is 20 requests. Adding 5 body paths times 8 bodies times 2
            // methods gives 100 requests per candidate when time and title are set.
            pathTemplates.forEach { path ->
                add(
                    Request.Builder()
                        .url(buildUrl(baseUrl, path))
                        .header("Authorization", authHeaderValue(authToken))
                        .delete()
                        .build()
                )
                add(
                    Request.Builder()
                        .url(buildUrl(baseUrl, "$path/delete"))
                        .header("Authorization", authHeaderValue(authToken))
                        .post("{}".toRequestBody(JSON_MEDIA_TYPE))
                        .build()
                )
            }
            // Item- and collection-level endpoints that take the bookmark in the body
            listOf(
                "api/me/item/$itemId/bookmark",
                "api/me/items/$itemId/bookmark",
                "api/items/$itemId/bookmark",
                "api/me/bookmarks",
                "api/bookmarks"
            ).forEach { path ->
                candidateBodies.forEach { body ->
                    add(
                        Request.Builder()
                            .url(buildUrl(baseUrl, path))
                            .header("Authorization", authHeaderValue(authToken))
                            .method("DELETE", body.toString().toRequestBody(JSON_MEDIA_TYPE))
                            .build()
                    )
                    add(
                        Request.Builder()
                            .url(buildUrl(baseUrl, path))
                            .header("Authorization", authHeaderValue(authToken))
                            .post(body.toString().toRequestBody(JSON_MEDIA_TYPE))
                            .build()
                    )
                }
            }
        }

        // Requests are sent strictly in build order, so path-addressed DELETEs are tried before
        // any body-carrying request.
        candidatePathRequests.forEach { request ->
            val result = runCatching { executeRequestWithRetry(request) }
            if (result.isSuccess) {
                // Verification checks only this candidate id, together with the time, title and
                // creation time.
                val deleted = verifyBookmarkDeleted(
                    baseUrl = baseUrl,
                    authToken = authToken,
                    itemId = cleanItemId,
                    bookmarkIds = listOf(candidateId),
                    timeSeconds = cleanTime,
                    title = cleanTitle,
                    createdAtMs = cleanCreatedAt
                )
                if (deleted) {
                    return@runCatching
                }
                lastError = IOException("Bookmark delete verification failed.")
            } else {
                lastError = result.exceptionOrNull()
            }
        }
    }

    // These are the same five collection paths used above, now paired with a wider set of bodies.
    val genericPaths = listOf(
        "api/me/item/$itemId/bookmark",
        "api/me/items/$itemId/bookmark",
        "api/items/$itemId/bookmark",
        "api/me/bookmarks",
        "api/bookmarks"
    )
    // Unlike the earlier bodies, these add currentTime, position and item-id-with-time shapes. With a
    // time, a title and one candidate id that makes 14 bodies; across 5 paths and 2 methods that
    // is up to 140 requests.
    val genericBodies = buildList {
        if (cleanTime != null) {
            add(JSONObject().put("time", cleanTime))
            add(JSONObject().put("timeSeconds", cleanTime))
            add(JSONObject().put("currentTime", cleanTime))
            add(JSONObject().put("position", cleanTime))
        }
        if (cleanTitle != null) {
            add(JSONObject().put("title", cleanTitle))
            add(JSONObject().put("note", cleanTitle))
        }
        if (cleanTime != null && cleanTitle != null) {
            add(JSONObject().put("time", cleanTime).put("title", cleanTitle))
            add(JSONObject().put("timeSeconds", cleanTime).put("note", cleanTitle))
        }
        // Item-id bodies always carry the bookmark time so they cannot address every bookmark of
        // the item.
        if (cleanTime != null) {
            add(JSONObject().put("libraryItemId", cleanItemId).put("time", cleanTime))
            add(JSONObject().put("itemId", cleanItemId).put("time", cleanTime))
        }
        // Id bodies are appended last, so time- and title-based shapes are tried before them on
        // each path.
        candidateBookmarkIds.forEach { candidateId ->
            add(JSONObject().put("bookmarkId", candidateId))
            add(JSONObject().put("id", candidateId))
        }
    }.distinctBy { it.toString() }

    // Order is path, then body, then DELETE before POST; method() is used so the DELETE can carry
    // a body.
    genericPaths.forEach { path ->
        genericBodies.forEach { body ->
            listOf("DELETE", "POST").forEach { method ->
                val request = Request.Builder()
                    .url(buildUrl(baseUrl, path))
                    .header("Authorization", authHeaderValue(authToken))
                    .method(method, body.toString().toRequestBody(JSON_MEDIA_TYPE))
                    .build()
                val result = runCatching { executeRequestWithRetry(request) }
                if (result.isSuccess) {
                    // All candidate ids are passed here, since a time- or title-keyed body names
                    // no single id.
                    val deleted = verifyBookmarkDeleted(
                        baseUrl = baseUrl,
                        authToken = authToken,
                        itemId = cleanItemId,
                        bookmarkIds = candidateBookmarkIds,
                        timeSeconds = cleanTime,
                        title = cleanTitle,
                        createdAtMs = cleanCreatedAt
                    )
                    if (deleted) {
                        return@runCatching
                    }
                    lastError = IOException("Bookmark delete verification failed.")
                } else {
                    lastError = result.exceptionOrNull()
                }
            }
        }
    }

    // With no id, time or title, the generic loop sent no requests, so this reports that
    // there was nothing to identify the bookmark by.
    if (candidateBookmarkIds.isEmpty() && cleanTime == null && cleanTitle == null) {
        throw IOException("Unable to identify bookmark to delete.")
    }
    // Reaching this line means at least one request was attempted, because time, a title or a
    // candidate id produced one, so lastError is set and is attached as the cause.
    throw IOException("Unable to delete bookmark.", lastError)
}
