/*
 * Each public call goes through request(). It builds the URL from base, path and query, sends the
 * token as a Bearer header, runs the call on the IO dispatcher with retries, and hands the body to
 * a parse lambda. runCatching turns any failure, whether HTTP, network or JSON, into a failed
 * Result. Progress and bookmarks both come from the /api/me body, kept for five seconds per server
 * and token; any successful non-GET call empties that cache so the next read sees the change.
 * Bookmark lookups and delete checks match by id, then by time and title, and the JSON helpers at
 * the end read null, blanks and NaN as missing.
 */
package com.tellemex.app.data.api

import java.io.IOException
import java.math.BigDecimal
import java.util.Base64
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/** A reply other than 2xx from an Audiobookshelf server; 401 means the token is no longer valid. */
class AudiobookshelfHttpException(val statusCode: Int, message: String) : IOException(message)

/**
 * Client of the Audiobookshelf REST API. Every call returns its failure inside the Result. Sign-in,
 * the authors and series pages and bookmark deletion are the extension functions beside this file.
 */
class AudiobookshelfApi(internal val okHttpClient: OkHttpClient) {

    /** The last /api/me body (progress and bookmarks) as (server and token, fetched at, body). */
    @Volatile
    private var mePayloadCache: Triple<String, Long, String>? = null

    /**
     * Entries without an id are skipped, and a missing mediaType is read as "book".
     */
    suspend fun getLibraries(baseUrl: String, token: String): Result<List<AudiobookshelfLibraryDto>> =
        request(baseUrl, token, "api/libraries") { body ->
            JSONObject(body).optJSONArray("libraries").objects().mapNotNull { obj ->
                obj.str("id")?.let { AudiobookshelfLibraryDto(it, obj.optString("name"), obj.optString("mediaType", "book")) }
            }
        }

    /**
     * One page of a library's books. filter is "group.value" with group genres, authors, series,
     * narrators or progress; the value goes to the server base64-encoded, as it expects.
     */
    suspend fun getLibraryItems(
        baseUrl: String,
        token: String,
        libraryId: String,
        limit: Int,
        page: Int,
        sortBy: String = "media.metadata.title",
        desc: Boolean = false,
        filter: String? = null
    ): Result<List<AudiobookshelfLibraryItemDto>> {
        // Limit and page go as text, and desc is sent as 1 or 0.
        val query = buildMap {
            put("limit", limit.toString())
            put("page", page.toString())
            put("sort", sortBy)
            put("desc", if (desc) "1" else "0")
            filter?.let {
                // The split happens at the first dot only, so "series.Vol. 1" keeps "Vol. 1" whole
                // as the value.
                val (group, value) = it.split('.', limit = 2).let { parts -> parts[0] to parts.getOrElse(1) { "" } }
                // The value is base64 of its UTF-8 bytes while the group stays readable;
                // addQueryParameter then percent-encodes the whole parameter.
                put("filter", "$group." + Base64.getEncoder().encodeToString(value.toByteArray()))
            }
        }
        return request(baseUrl, token, "api/libraries/$libraryId/items", query) { body ->
            JSONObject(body).optJSONArray("results").objects().mapNotNull(::parseLibraryItem)
        }
    }

    suspend fun getAuthors(baseUrl: String, token: String, libraryId: String, limit: Int, page: Int) =
        fetchAuthorsPage(limit, page, baseUrl, libraryId, token)

    suspend fun getNarrators(baseUrl: String, token: String, libraryId: String): Result<List<AudiobookshelfNamedEntityDto>> =
        request(baseUrl, token, "api/libraries/$libraryId/narrators") { body ->
            parseNamedEntities(body, "narrators") { obj ->
                val name = obj.str("name") ?: return@parseNamedEntities null
                // When the server sends no id, the name stands in for it. numBooks becomes a
                // subtitle such as "3 books".
                AudiobookshelfNamedEntityDto(obj.str("id") ?: name, name, obj.str("numBooks")?.let { "$it books" }, null)
            }
        }

    suspend fun getGenres(baseUrl: String, token: String, libraryId: String): Result<List<String>> =
        request(baseUrl, token, "api/libraries/$libraryId/filterdata") { JSONObject(it).optJSONArray("genres").strings() }

    /**
     * Sent with expanded=1; the reply goes through parseBookDetail, which fails when it holds no
     * item id.
     */
    suspend fun getItemDetail(baseUrl: String, token: String, itemId: String): Result<AudiobookshelfBookDetailDto> =
        request(baseUrl, token, "api/items/$itemId", mapOf("expanded" to "1")) { parseBookDetail(JSONObject(it)) }

    suspend fun getItemsInProgress(baseUrl: String, token: String): Result<List<AudiobookshelfLibraryItemDto>> =
        request(baseUrl, token, "api/me/items-in-progress") { body ->
            JSONObject(body).optJSONArray("libraryItems").objects().mapNotNull(::parseLibraryItem)
        }

    /**
     * Reads the shared /api/me body, so a call made within five seconds of getBookmarks for the
     * same server and token makes no request.
     */
    suspend fun getMediaProgress(baseUrl: String, token: String): Result<List<AudiobookshelfMediaProgressDto>> =
        runCatching { mePayload(baseUrl, token).optJSONArray("mediaProgress").objects().mapNotNull(::parseProgress) }

    /** Null when the book has no progress yet (the server answers 404). */
    suspend fun getMediaProgressForItem(baseUrl: String, token: String, itemId: String): Result<AudiobookshelfMediaProgressDto?> =
        request(baseUrl, token, "api/me/progress/$itemId") { parseProgress(JSONObject(it)) }.recoverCatching { error ->
            if (error is AudiobookshelfHttpException && error.statusCode == 404) null else throw error
        }

    /** Saves the position; finished sets progress to 1, and a known duration gives the fraction. */
    suspend fun updateMediaProgress(
        baseUrl: String,
        token: String,
        itemId: String,
        currentTimeSeconds: Double,
        durationSeconds: Double?,
        isFinished: Boolean
    ): Result<Unit> {
        // A zero or negative duration counts as unknown. Example: 600 s of 1200 sends progress
        // 0.5. Finished always sends 1.0. An unknown duration on an unfinished book sends no
        // progress field.
        val duration = durationSeconds?.takeIf { it > 0.0 }
        val body = JSONObject().put("currentTime", currentTimeSeconds).put("isFinished", isFinished)
        duration?.let { body.put("duration", it) }
        (if (isFinished) 1.0 else duration?.let { (currentTimeSeconds / it).coerceIn(0.0, 1.0) })?.let { body.put("progress", it) }
        // This is a PATCH, so request() also empties the /api/me cache.
        return request(baseUrl, token, "api/me/progress/$itemId", method = "PATCH", body = body) {}
    }

    /**
     * Uses the same cached body as getMediaProgress; bookmarks without libraryItemId are dropped.
     */
    suspend fun getBookmarks(baseUrl: String, token: String): Result<List<AudiobookshelfBookmarkDto>> =
        runCatching { mePayload(baseUrl, token).optJSONArray("bookmarks").objects().mapNotNull(::parseBookmark) }

    suspend fun createBookmark(baseUrl: String, token: String, itemId: String, timeSeconds: Double, title: String) =
        saveBookmark("POST", baseUrl, token, itemId, timeSeconds, title)

    /** The server finds the bookmark by its time and gives it the new title. */
    suspend fun renameBookmark(baseUrl: String, token: String, itemId: String, timeSeconds: Double, title: String) =
        saveBookmark("PATCH", baseUrl, token, itemId, timeSeconds, title)

    /**
     * Create and rename share the path and body and differ only by method. A reply that parses to
     * no bookmark becomes an IOException and so a failed Result.
     */
    private suspend fun saveBookmark(
        method: String,
        baseUrl: String,
        token: String,
        itemId: String,
        timeSeconds: Double,
        title: String
    ): Result<AudiobookshelfBookmarkDto> =
        request(
            baseUrl, token, "api/me/item/$itemId/bookmark", method = method,
            body = JSONObject().put("time", timeSeconds).put("title", title)
        ) { parseBookmark(JSONObject(it)) ?: throw IOException("The server sent no bookmark.") }

    /**
     * The book count is the length of the books array, or null when the array is absent.
     */
    suspend fun getCollections(baseUrl: String, token: String, libraryId: String): Result<List<AudiobookshelfCollectionDto>> =
        request(baseUrl, token, "api/libraries/$libraryId/collections") { body ->
            JSONObject(body).optJSONArray("results").objects().mapNotNull { obj ->
                obj.str("id")?.let { AudiobookshelfCollectionDto(it, obj.optString("name"), obj.optJSONArray("books")?.length()) }
            }
        }

    suspend fun getCollectionBookIds(baseUrl: String, token: String, collectionId: String): Result<List<String>> =
        request(baseUrl, token, "api/collections/$collectionId") { body ->
            JSONObject(body).optJSONArray("books").objects().mapNotNull { it.str("id") }
        }

    /**
     * getString makes a missing id throw, which request() turns into a failed Result.
     */
    suspend fun createCollection(
        baseUrl: String,
        token: String,
        libraryId: String,
        name: String,
        bookIds: List<String>
    ): Result<AudiobookshelfCollectionDto> =
        request(
            baseUrl, token, "api/collections", method = "POST",
            body = JSONObject().put("libraryId", libraryId).put("name", name).put("books", JSONArray(bookIds))
        ) { body ->
            JSONObject(body).let { AudiobookshelfCollectionDto(it.getString("id"), it.optString("name"), it.optJSONArray("books")?.length()) }
        }

    suspend fun addBookToCollection(baseUrl: String, token: String, collectionId: String, bookId: String): Result<Unit> =
        request(baseUrl, token, "api/collections/$collectionId/book", method = "POST", body = JSONObject().put("id", bookId)) {}

    suspend fun removeBookFromCollection(baseUrl: String, token: String, collectionId: String, bookId: String): Result<Unit> =
        request(baseUrl, token, "api/collections/$collectionId/book/$bookId", method = "DELETE") {}

    suspend fun renameCollection(baseUrl: String, token: String, collectionId: String, name: String): Result<Unit> =
        request(baseUrl, token, "api/collections/$collectionId", method = "PATCH", body = JSONObject().put("name", name)) {}

    suspend fun deleteCollection(baseUrl: String, token: String, collectionId: String): Result<Unit> =
        request(baseUrl, token, "api/collections/$collectionId", method = "DELETE") {}

    /**
     * The size shown is the number of items in the playlist.
     */
    suspend fun getPlaylists(baseUrl: String, token: String, libraryId: String): Result<List<AudiobookshelfPlaylistDto>> =
        request(baseUrl, token, "api/libraries/$libraryId/playlists") { body ->
            JSONObject(body).optJSONArray("results").objects().mapNotNull { obj ->
                obj.str("id")?.let { AudiobookshelfPlaylistDto(it, obj.optString("name"), obj.optJSONArray("items")?.length()) }
            }
        }

    /**
     * Playlist entries point at books through libraryItemId; entries without it are skipped.
     */
    suspend fun getPlaylistBookIds(baseUrl: String, token: String, playlistId: String): Result<List<String>> =
        request(baseUrl, token, "api/playlists/$playlistId") { body ->
            JSONObject(body).optJSONArray("items").objects().mapNotNull { it.str("libraryItemId") }
        }

    suspend fun removeBookFromPlaylist(baseUrl: String, token: String, playlistId: String, bookId: String): Result<Unit> =
        request(baseUrl, token, "api/playlists/$playlistId/item/$bookId", method = "DELETE") {}

    suspend fun renamePlaylist(baseUrl: String, token: String, playlistId: String, name: String): Result<Unit> =
        request(baseUrl, token, "api/playlists/$playlistId", method = "PATCH", body = JSONObject().put("name", name)) {}

    suspend fun deletePlaylist(baseUrl: String, token: String, playlistId: String): Result<Unit> =
        request(baseUrl, token, "api/playlists/$playlistId", method = "DELETE") {}

    /** Opens a play session; its tracks' contentUrl are played through [playbackUrl]. */
    suspend fun startPlaybackSession(baseUrl: String, token: String, itemId: String): Result<AudiobookshelfPlaybackSessionDto> =
        request(
            baseUrl, token, "api/items/$itemId/play", method = "POST",
            body = JSONObject().put("forceDirectPlay", true).put("mediaPlayer", "ExoPlayer")
        ) { body ->
            val obj = JSONObject(body)
            // Only the session id is required. The other fields may come back empty or null, and
            // tracks become an empty list when audioTracks is absent.
            AudiobookshelfPlaybackSessionDto(
                obj.getString("id"),
                obj.optString("libraryItemId"),
                obj.num("currentTime"),
                obj.num("duration"),
                parseTracks(obj.optJSONArray("audioTracks"))
            )
        }

    suspend fun syncPlaybackSession(
        baseUrl: String,
        token: String,
        sessionId: String,
        currentTimeSeconds: Double,
        durationSeconds: Double?,
        timeListenedSeconds: Double
    ): Result<Unit> {
        val body = JSONObject().put("currentTime", currentTimeSeconds).put("timeListened", timeListenedSeconds)
        durationSeconds?.let { body.put("duration", it) }
        // This is a non-GET call, so the /api/me cache is cleared after a successful sync.
        return request(baseUrl, token, "api/session/$sessionId/sync", method = "POST", body = body) {}
    }

    /** A cover image URL; the token rides in the query because image loaders send no header. */
    fun coverUrl(baseUrl: String, itemId: String, token: String): String =
        buildUrl(baseUrl, "api/items/$itemId/cover", mapOf("token" to token))

    /** The URL a player streams a track's or file's contentUrl from. */
    fun playbackUrl(baseUrl: String, contentUrl: String, token: String): String =
        buildUrl(baseUrl, contentUrl, mapOf("token" to token))

    /**
     * The whole exchange runs inside runCatching, so URL building, the retried call and parsing
     * all report failure the same way.
     */
    private suspend fun <T> request(
        baseUrl: String,
        token: String,
        path: String,
        query: Map<String, String> = emptyMap(),
        method: String = "GET",
        body: JSONObject? = null,
        parse: (String) -> T
    ): Result<T> = runCatching {
        // The body is null for calls made without one; JSON bodies carry the UTF-8 JSON media
        // type.
        val request = Request.Builder()
            .url(buildUrl(baseUrl, path, query))
            .header("Authorization", authHeaderValue(token))
            .method(method, body?.toString()?.toRequestBody(JSON_MEDIA_TYPE))
            .build()
        val responseBody = executeRequestWithRetry(request)
        // Reached only after a 2xx reply, since failures throw before this point. Clearing here
        // keeps later progress and bookmark reads from returning the state from before this
        // change.
        if (method != "GET") invalidateMePayloadCache()
        // A parse error still fails the Result, even though the server already applied the change
        // and the cache has been cleared.
        parse(responseBody)
    }

    private suspend fun mePayload(baseUrl: String, token: String): JSONObject {
        // The key combines base URL and token, so switching server or user never reads another
        // account's cached body.
        val key = "$baseUrl|$token"
        // Within five seconds of the fetch, the stored text is parsed again, so each caller gets
        // its own JSONObject.
        mePayloadCache?.let { (cachedKey, fetchedAtMs, body) ->
            if (cachedKey == key && System.currentTimeMillis() - fetchedAtMs < ME_PAYLOAD_MAX_AGE_MS) return JSONObject(body)
        }
        // getOrThrow passes a failed fetch on to the caller's runCatching. The fetch is a GET, so
        // it doesn't clear the cache itself.
        val body = request(baseUrl, token, "api/me") { it }.getOrThrow()
        mePayloadCache = Triple(key, System.currentTimeMillis(), body)
        return JSONObject(body)
    }

    internal fun invalidateMePayloadCache() {
        mePayloadCache = null
    }

    /**
     * Trims the base, drops one trailing slash from it and one leading slash from the path, then
     * joins them with a single slash. addQueryParameter percent-encodes query values. A malformed
     * result makes toHttpUrl throw IllegalArgumentException.
     */
    internal fun buildUrl(baseUrl: String, path: String, queryParameters: Map<String, String> = emptyMap()): String =
        (baseUrl.trim().removeSuffix("/") + "/" + path.removePrefix("/")).toHttpUrl().newBuilder()
            .apply { queryParameters.forEach { (name, value) -> addQueryParameter(name, value) } }
            .build()
            .toString()

    internal fun authHeaderValue(token: String): String = "Bearer $token"

    /** Returns the body of a 2xx reply; network failures and 5xx replies are tried again. */
    internal suspend fun executeRequestWithRetry(request: Request): String = withContext(Dispatchers.IO) {
        // MAX_ATTEMPTS - 1 guarded tries run first, then one final try whose failure propagates.
        // That makes three attempts, with waits of 500 ms and 1000 ms between them.
        repeat(MAX_ATTEMPTS - 1) { attempt ->
            try {
                // On success, the body leaves the whole withContext block at once.
                return@withContext executeOnce(request)
            } catch (error: IOException) {
                // HTTP replies below 500 are final and rethrown at once. Other IOExceptions and
                // 5xx replies fall through to the wait.
                if (error is AudiobookshelfHttpException && error.statusCode < 500) throw error
            }
            delay(RETRY_DELAY_MS * (attempt + 1))
        }
        executeOnce(request)
    }

    /**
     * The body is read in full before the status is checked, so an error can quote it; use closes
     * the response either way.
     */
    private fun executeOnce(request: Request): String = okHttpClient.newCall(request).execute().use { response ->
        val body = response.body?.string().orEmpty()
        if (!response.isSuccessful) {
            throw AudiobookshelfHttpException(response.code, extractErrorMessage(response.code, body))
        }
        body
    }

    /** The server's own words (a JSON error or a short text) with the status code. */
    internal fun extractErrorMessage(code: Int, body: String?): String {
        val text = body?.trim().orEmpty()
        // The error text comes from "error", else from "message". A body that isn't a JSON object
        // is used as plain text.
        val message = runCatching { JSONObject(text).run { optString("error").ifBlank { optString("message") } } }
            .getOrDefault(text)
            .takeIf { it.isNotBlank() && !it.startsWith("<") }
            ?.take(200)
        // HTML pages and blank text are dropped, and kept text is cut to 200 characters. Example:
        // 404 with {"error":"Not found"} gives "Server error 404: Not found".
        return if (message == null) "Server error $code" else "Server error $code: $message"
    }

    /**
     * Looks for the token under user.token, then user.accessToken; bad JSON, or neither key, gives
     * null.
     */
    internal fun extractToken(body: String): String? = runCatching {
        JSONObject(body).optJSONObject("user")?.run { str("token") ?: str("accessToken") }
    }.getOrNull()

    /**
     * Entries the mapper maps to null are dropped. A body that isn't a JSON object throws.
     */
    internal fun parseNamedEntities(
        body: String,
        arrayKey: String,
        mapper: (JSONObject) -> AudiobookshelfNamedEntityDto?
    ): List<AudiobookshelfNamedEntityDto> {
        val root = JSONObject(body)
        // The server lists a library's authors under "authors", not as a page of "results".
        return (root.optJSONArray(arrayKey) ?: root.optJSONArray("authors")).objects().mapNotNull(mapper)
    }

    /** Plain text from a description that may hold HTML; null when nothing is left. */
    internal fun sanitizeDescriptionText(text: String): String? = text
        .replace(Regex("(?i)<br\\s*/?>|</p>"), "\n")
        .replace(Regex("<[^>]*>"), "")
        .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
        .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")
        .replace(Regex("[ \\t]+"), " ")
        .replace(Regex(" *\\n\\s*"), "\n")
        .trim()
        .takeIf { it.isNotEmpty() }

    /** The time as the server's bookmark path takes it: 12.0 -> "12", 12.5 -> "12.5". */
    internal fun toBookmarkPathSegment(timeSeconds: Double): String =
        BigDecimal.valueOf(timeSeconds).stripTrailingZeros().toPlainString()

    /**
     * True for ids that parseBookmark builds when the reply has no id (the item id, a colon and
     * the time), and for an id equal to the item id.
     */
    internal fun isLikelySyntheticBookmarkId(id: String, itemId: String): Boolean = id == itemId || id.startsWith("$itemId:")

    /**
     * Searches this item's bookmarks for the same id first, then for the first one matching by
     * time or title. If the bookmarks can't be read, the result is null. Reads may come from the
     * five-second cache.
     */
    internal suspend fun resolveBookmarkForMutation(
        baseUrl: String,
        authToken: String,
        itemId: String,
        bookmarkId: String,
        timeSeconds: Double?,
        title: String?,
        createdAtMs: Long?
    ): AudiobookshelfBookmarkDto? {
        val bookmarks = getBookmarks(baseUrl, authToken).getOrNull().orEmpty().filter { it.libraryItemId == itemId }
        return bookmarks.firstOrNull { it.id == bookmarkId }
            ?: bookmarks.firstOrNull { it.matches(emptyList(), timeSeconds, title, createdAtMs) }
    }

    /**
     * No title is given, so any bookmark of the item within 0.01 s of the time counts as still
     * present.
     */
    internal suspend fun verifyBookmarkDeletedByTime(baseUrl: String, authToken: String, itemId: String, timeSeconds: Double) =
        verifyBookmarkDeleted(baseUrl, authToken, itemId, emptyList(), timeSeconds, null, null)

    /** Reads the bookmarks afresh; false when they can't be read or one still matches. */
    internal suspend fun verifyBookmarkDeleted(
        baseUrl: String,
        authToken: String,
        itemId: String,
        bookmarkIds: List<String>,
        timeSeconds: Double?,
        title: String?,
        createdAtMs: Long?
    ): Boolean {
        // Cleared first so the check sees the server's state after the delete, not a body cached
        // before it.
        invalidateMePayloadCache()
        val bookmarks = getBookmarks(baseUrl, authToken).getOrNull() ?: return false
        return bookmarks.none { it.libraryItemId == itemId && it.matches(bookmarkIds, timeSeconds, title, createdAtMs) }
    }

    /**
     * Checks run in order. A listed id matches outright. Otherwise a given time must be within
     * 0.01 s, and the title must also match when given. Otherwise a given title must match, along
     * with createdAt when given. With neither time nor title, nothing matches. Example: 12.004
     * against a stored 12.0 differs by 0.004 and matches.
     */
    private fun AudiobookshelfBookmarkDto.matches(ids: List<String>, time: Double?, title: String?, createdAtMs: Long?): Boolean =
        when {
            id in ids -> true
            time != null -> timeSeconds != null && abs(timeSeconds - time) < BOOKMARK_TIME_EPSILON && (title == null || this.title == title)
            title != null -> this.title == title && (createdAtMs == null || this.createdAtMs == createdAtMs)
            else -> false
        }

    /**
     * Items without an id are skipped. Missing media or metadata read as empty objects, so every
     * field then takes its default.
     */
    private fun parseLibraryItem(obj: JSONObject): AudiobookshelfLibraryItemDto? {
        val id = obj.str("id") ?: return null
        val media = obj.optJSONObject("media") ?: JSONObject()
        val metadata = media.optJSONObject("metadata") ?: JSONObject()
        // hasCover is true when media.coverPath is present, and addedAt is converted to a Long.
        return AudiobookshelfLibraryItemDto(
            id = id,
            libraryId = obj.optString("libraryId"),
            title = metadata.str("title").orEmpty(),
            authors = parseRefs(metadata.optJSONArray("authors")),
            narrators = metadata.optJSONArray("narrators").strings(),
            series = parseRefs(metadata.optJSONArray("series")),
            genres = metadata.optJSONArray("genres").strings(),
            publishedYear = metadata.str("publishedYear"),
            durationSeconds = media.num("duration"),
            addedAtMs = obj.num("addedAt")?.toLong(),
            hasCover = media.str("coverPath") != null
        )
    }

    /**
     * sequence is read as text, so both a numeric 2 and a string "2.5" keep their written form.
     */
    private fun parseRefs(array: JSONArray?): List<AudiobookshelfRefDto> = array.objects().mapNotNull { obj ->
        obj.str("id")?.let { AudiobookshelfRefDto(it, obj.optString("name"), obj.str("sequence")) }
    }

    /**
     * Fails with IOException when the item has no id, which request() turns into a failed Result.
     */
    private fun parseBookDetail(obj: JSONObject): AudiobookshelfBookDetailDto {
        val item = parseLibraryItem(obj) ?: throw IOException("The server sent no item.")
        val media = obj.optJSONObject("media") ?: JSONObject()
        // Size comes from media.size, else from the item's own size. streamPath points at the
        // first audio file's ino and is null when there is none.
        return AudiobookshelfBookDetailDto(
            item = item,
            description = media.optJSONObject("metadata")?.str("description")?.let(::sanitizeDescriptionText),
            sizeBytes = (media.num("size") ?: obj.num("size"))?.toLong(),
            chapters = media.optJSONArray("chapters").objects().map {
                // A missing start or end reads as 0.0.
                AudiobookshelfChapterDto(it.optString("title"), it.optDouble("start", 0.0), it.optDouble("end", 0.0))
            },
            audioTracks = parseTracks(media.optJSONArray("tracks")),
            streamPath = media.optJSONArray("audioFiles").objects().firstOrNull()?.str("ino")?.let { "api/items/${item.id}/file/$it" }
        )
    }

    /**
     * Tracks keep the server's order; a missing startOffset reads as 0.0 and a missing duration as
     * null.
     */
    private fun parseTracks(array: JSONArray?): List<AudiobookshelfAudioTrackDto> = array.objects().map {
        AudiobookshelfAudioTrackDto(it.optString("contentUrl"), it.optDouble("startOffset", 0.0), it.num("duration"))
    }

    /**
     * Requires libraryItemId; a missing isFinished reads as false.
     */
    private fun parseProgress(obj: JSONObject): AudiobookshelfMediaProgressDto? {
        val itemId = obj.str("libraryItemId") ?: return null
        return AudiobookshelfMediaProgressDto(
            itemId,
            obj.num("progress"),
            obj.num("currentTime"),
            obj.num("duration"),
            obj.optBoolean("isFinished"),
            obj.num("lastUpdate")?.toLong()
        )
    }

    /**
     * Without an id from the server, one is built from the item id, a colon and the time in path
     * form, such as "li_1:12.5".
     */
    private fun parseBookmark(obj: JSONObject): AudiobookshelfBookmarkDto? {
        val itemId = obj.str("libraryItemId") ?: return null
        val time = obj.num("time")
        return AudiobookshelfBookmarkDto(
            obj.str("id") ?: "$itemId:${time?.let(::toBookmarkPathSegment).orEmpty()}",
            itemId,
            obj.str("title"),
            time,
            obj.num("createdAt")?.toLong()
        )
    }

    companion object {
        val JSON_MEDIA_TYPE: MediaType = "application/json; charset=utf-8".toMediaType()
        /**
         * Total attempts, counting the final unguarded one.
         */
        private const val MAX_ATTEMPTS = 3
        /**
         * Multiplied by the attempt number: 500 ms, then 1000 ms.
         */
        private const val RETRY_DELAY_MS = 500L
        /**
         * How long an /api/me body may answer progress and bookmark reads.
         */
        private const val ME_PAYLOAD_MAX_AGE_MS = 5_000L
        /**
         * In seconds; times closer than this count as the same bookmark.
         */
        private const val BOOKMARK_TIME_EPSILON = 0.01
    }
}

/**
 * Non-object entries are skipped, and a missing array gives an empty list.
 */
private fun JSONArray?.objects(): List<JSONObject> =
    if (this == null) emptyList() else List(length()) { optJSONObject(it) }.filterNotNull()

/**
 * optString turns numbers into text, and blank entries are dropped.
 */
private fun JSONArray?.strings(): List<String> =
    if (this == null) emptyList() else List(length()) { optString(it) }.filter { it.isNotBlank() }

/** org.json reads a JSON null as the text "null"; these read it, and blanks, as null. */
private fun JSONObject.str(key: String): String? = if (isNull(key)) null else optString(key).takeIf { it.isNotBlank() }

/**
 * optDouble gives NaN for missing or non-numeric values, and those become null too.
 */
private fun JSONObject.num(key: String): Double? = if (isNull(key)) null else optDouble(key).takeUnless { it.isNaN() }
