/*
 * Talks to a Navidrome server over the Subsonic REST API. Each public method names a Subsonic
 * method and its parameters, and hands a parse lambda to the private call helper. call builds the
 * URL with endpoint, runs the blocking request on the IO dispatcher and checks the
 * subsonic-response envelope. Only then does it run the parser, and any exception along the way
 * becomes a failed Result. endpoint adds the user, token, salt, API version, client name and JSON
 * format to every URL, so the companion's stream, download and cover-art URLs carry their own
 * auth. The class keeps no state beyond the shared OkHttpClient.
 */
package com.tellemex.app.data.api

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** A Subsonic "failed" answer; code 40 is a wrong username or password. */
class NavidromeApiException(val code: Int, message: String) : IOException(message)

/**
 * The Navidrome client over the Subsonic REST API (JSON, token auth). Every call returns a
 * [Result]; a transport error or a Subsonic error answer is a failure.
 */
class NavidromeApi(
    private val okHttpClient: OkHttpClient,
) {
    suspend fun ping(auth: NavidromeAuth): Result<Unit> = call(auth, "ping") { }

    /** getAlbumList2: [type] is a Subsonic list type such as "newest" or "alphabeticalByName". */
    suspend fun getAlbumList(
        auth: NavidromeAuth,
        type: String,
        size: Int,
        offset: Int = 0,
        musicFolderId: String? = null,
    ): Result<List<NavidromeAlbumDto>> =
        call(auth, "getAlbumList2", "type" to type, "size" to size, "offset" to offset, "musicFolderId" to musicFolderId) {
            // optJSONObject gives null when albumList2 is absent, and objects receives that
            // nullable value.
            it.optJSONObject("albumList2").objects("album").map { album -> album.toAlbumDto() }
        }

    /**
     * getJSONObject throws when "album" is missing. runCatching in call turns that into a failed
     * Result rather than an empty DTO.
     */
    suspend fun getAlbum(auth: NavidromeAuth, id: String): Result<NavidromeAlbumDto> =
        call(auth, "getAlbum", "id" to id) { it.getJSONObject("album").toAlbumDto() }

    suspend fun getArtists(auth: NavidromeAuth, musicFolderId: String? = null): Result<List<NavidromeArtistDto>> =
        call(auth, "getArtists", "musicFolderId" to musicFolderId) {
            // The answer groups artists under index entries; flatMap joins the groups into one
            // list, kept in the server's order.
            it.optJSONObject("artists").objects("index").flatMap { index -> index.objects("artist") }
                .map { artist -> artist.toArtistDto() }
        }

    suspend fun getArtist(auth: NavidromeAuth, id: String): Result<NavidromeArtistDto> =
        call(auth, "getArtist", "id" to id) { it.getJSONObject("artist").toArtistDto() }

    suspend fun getPlaylists(auth: NavidromeAuth): Result<List<NavidromePlaylistDto>> =
        call(auth, "getPlaylists") { it.optJSONObject("playlists").objects("playlist").map { p -> p.toPlaylistDto() } }

    suspend fun getPlaylist(auth: NavidromeAuth, id: String): Result<NavidromePlaylistDto> =
        call(auth, "getPlaylist", "id" to id) { it.getJSONObject("playlist").toPlaylistDto() }

    /** Servers before API 1.14 answer without the playlist: the DTO then has a blank id. */
    suspend fun createPlaylist(auth: NavidromeAuth, name: String): Result<NavidromePlaylistDto> =
        call(auth, "createPlaylist", "name" to name) { it.optJSONObject("playlist").toPlaylistDto() }

    /** Removes the songs at [songIndexesToRemove] (of the current order), then appends [songIdsToAdd]. */
    suspend fun updatePlaylist(
        auth: NavidromeAuth,
        playlistId: String,
        name: String,
        songIndexesToRemove: List<Int> = emptyList(),
        songIdsToAdd: List<String> = emptyList(),
    ): Result<Unit> = call(
        auth,
        "updatePlaylist",
        "playlistId" to playlistId,
        "name" to name,
        "songIndexToRemove" to songIndexesToRemove,
        "songIdToAdd" to songIdsToAdd,
    ) { }

    suspend fun deletePlaylist(auth: NavidromeAuth, id: String): Result<Unit> =
        call(auth, "deletePlaylist", "id" to id) { }

    /** search3; an empty [query] lists everything on servers that allow it (Navidrome). */
    suspend fun search(
        auth: NavidromeAuth,
        query: String,
        artistCount: Int = 20,
        albumCount: Int = 20,
        songCount: Int = 50,
        songOffset: Int = 0,
        musicFolderId: String? = null,
    ): Result<NavidromeSearchResultDto> = call(
        auth,
        "search3",
        "query" to query,
        "artistCount" to artistCount,
        "albumCount" to albumCount,
        "songCount" to songCount,
        "songOffset" to songOffset,
        "musicFolderId" to musicFolderId,
    ) {
        // search3 keeps artists, albums and songs side by side under one object, and each list is
        // mapped on its own.
        val result = it.optJSONObject("searchResult3")
        NavidromeSearchResultDto(
            artists = result.objects("artist").map { artist -> artist.toArtistDto() },
            albums = result.objects("album").map { album -> album.toAlbumDto() },
            tracks = result.objects("song").map { song -> song.toSongDto() },
        )
    }

    /** OpenSubsonic getLyricsBySongId; fails on servers without the extension. */
    suspend fun getLyricsBySongId(auth: NavidromeAuth, songId: String): Result<List<StructuredLyricsDto>> =
        call(auth, "getLyricsBySongId", "id" to songId) {
            it.optJSONObject("lyricsList").objects("structuredLyrics").map { lyrics -> lyrics.toStructuredLyricsDto() }
        }

    /** Plain lyrics by artist and title; null when the server has none. */
    suspend fun getLyrics(auth: NavidromeAuth, artistName: String, trackTitle: String): Result<String?> =
        call(auth, "getLyrics", "artist" to artistName, "title" to trackTitle) {
            // The safe call yields null when the answer has no lyrics object, and the Result is
            // still a success.
            it.optJSONObject("lyrics")?.text("value")
        }

    suspend fun getInternetRadioStations(auth: NavidromeAuth): Result<List<NavidromeRadioDto>> =
        call(auth, "getInternetRadioStations") {
            it.optJSONObject("internetRadioStations").objects("internetRadioStation").map { radio -> radio.toRadioDto() }
        }

    suspend fun getMusicFolders(auth: NavidromeAuth): Result<List<NavidromeMusicFolderDto>> =
        call(auth, "getMusicFolders") {
            // Missing id or name fields become empty strings, so a folder is never dropped for
            // lacking them.
            it.optJSONObject("musicFolders").objects("musicFolder").map { folder ->
                NavidromeMusicFolderDto(id = folder.text("id").orEmpty(), name = folder.text("name").orEmpty())
            }
        }

    /** [fullScan] is Navidrome's full rescan; other servers ignore it. */
    suspend fun startScan(auth: NavidromeAuth, fullScan: Boolean = false): Result<NavidromeScanStatusDto> =
        call(auth, "startScan", "fullScan" to fullScan.takeIf { it }) { it.optJSONObject("scanStatus").toScanStatusDto() }

    /**
     * Reads the same scanStatus shape that startScan returns, so the two can be compared while
     * polling.
     */
    suspend fun getScanStatus(auth: NavidromeAuth): Result<NavidromeScanStatusDto> =
        call(auth, "getScanStatus") { it.optJSONObject("scanStatus").toScanStatusDto() }

    /**
     * Shared by every call. parse runs only on an "ok" envelope and gets the subsonic-response
     * object, not the whole body.
     */
    private suspend fun <T> call(
        auth: NavidromeAuth,
        method: String,
        vararg params: Pair<String, Any?>,
        parse: (JSONObject) -> T,
    ): Result<T> = withContext(Dispatchers.IO) {
        // Wraps every failure in the Result: a malformed base URL, a network error, a missing
        // envelope, a Subsonic error, or a JSON error thrown inside parse.
        runCatching {
            val request = Request.Builder().url(endpoint(auth, method, *params)).get().build()
            // execute blocks, which is why the caller switches to Dispatchers.IO first; use closes
            // the response even when parsing throws.
            okHttpClient.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // Subsonic errors come as a "failed" answer, with HTTP 200 or, on some servers, 4xx.
                val root = runCatching { JSONObject(body).getJSONObject("subsonic-response") }.getOrElse {
                    // A body that is not JSON, or that lacks subsonic-response (an HTML proxy
                    // page, say), fails here with the HTTP code in the message.
                    throw IOException("Navidrome answered HTTP ${response.code} without a Subsonic response.")
                }
                if (root.optString("status") != "ok") {
                    val error = root.optJSONObject("error")
                    // With no error object the code is 0; optInt also gives 0 when the object has
                    // no code field.
                    throw NavidromeApiException(
                        code = error?.optInt("code") ?: 0,
                        message = error?.text("message") ?: "Navidrome request $method failed.",
                    )
                }
                parse(root)
            }
        }
    }

    companion object {
        const val API_VERSION = "1.16.1"
        const val CLIENT_NAME = "TelleMex"

        /** The stream URL of a song, usable as a media URI (auth is in the query). */
        fun streamUrl(auth: NavidromeAuth, songId: String): String = endpoint(auth, "stream", "id" to songId).toString()

        /** The original file, for offline downloads. */
        fun downloadUrl(auth: NavidromeAuth, songId: String): String = endpoint(auth, "download", "id" to songId).toString()

        fun coverArtUrl(auth: NavidromeAuth, coverArtId: String, size: Int? = null): String =
            endpoint(auth, "getCoverArt", "id" to coverArtId, "size" to size).toString()

        /** A list value becomes the parameter repeated once per element; null values are left out. */
        private fun endpoint(auth: NavidromeAuth, method: String, vararg params: Pair<String, Any?>): HttpUrl {
            // trim and removeSuffix cope with stray spaces and one trailing slash in the base URL.
            // A base URL ending in a slash followed by a space still yields a single slash before
            // rest/method.
            val builder = "${auth.baseUrl.trim().removeSuffix("/")}/rest/$method".toHttpUrl().newBuilder()
                .addQueryParameter("u", auth.username)
                .addQueryParameter("t", auth.token)
                .addQueryParameter("s", auth.salt)
                .addQueryParameter("v", API_VERSION)
                .addQueryParameter("c", CLIENT_NAME)
                .addQueryParameter("f", "json")
            // Caller parameters come after the auth ones. For example, startScan with fullScan
            // false passes null, because takeIf drops it, so the parameter is left out, while true
            // adds fullScan=true.
            for ((name, value) in params) {
                when (value) {
                    null -> Unit
                    is List<*> -> value.forEach { builder.addQueryParameter(name, it.toString()) }
                    else -> builder.addQueryParameter(name, value.toString())
                }
            }
            return builder.build()
        }
    }
}
