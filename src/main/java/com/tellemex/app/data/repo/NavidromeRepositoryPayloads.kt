/*
 * Serialize and parse functions are paired through the private toJson and to* helpers, which must
 * share key names. put with a null value drops the key, and stringOrNull and intOrNull read absent
 * keys back as null, so nullable fields round-trip. The LRC, plain-text and LRCLIB-style readers
 * all give NavidromeLyrics, or null when no lyrics are found.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeAlbum
import com.tellemex.app.core.model.NavidromeArtist
import com.tellemex.app.core.model.NavidromeHome
import com.tellemex.app.core.model.NavidromeLyrics
import com.tellemex.app.core.model.NavidromeLyricsLine
import com.tellemex.app.core.model.NavidromeLyricsSource
import com.tellemex.app.core.model.NavidromePlaylist
import org.json.JSONArray
import org.json.JSONObject

// The stored forms of the home shelves and of lyrics, and the lyrics text formats.

private val lrcTimeTag = Regex("""\[(\d+):(\d+(?:\.\d+)?)]""")

internal fun serializeHome(home: NavidromeHome): String = JSONObject()
    .put("recentAlbums", JSONArray(home.recentAlbums.map { it.toJson() }))
    .put("discoverAlbums", JSONArray(home.discoverAlbums.map { it.toJson() }))
    .put("artists", JSONArray(home.artists.map { it.toJson() }))
    .put("playlists", JSONArray(home.playlists.map { it.toJson() }))
    .put("autoPlaylists", JSONArray(home.autoPlaylists.map { it.toJson() }))
    .toString()

/** Null when the payload is not a stored home. */
internal fun parseHomePayload(payload: String): NavidromeHome? = runCatching {
    // Any error, such as invalid JSON or a stored entry without an id (getString throws), discards
    // the whole stored home rather than the one entry.
    val json = JSONObject(payload)
    NavidromeHome(
        recentAlbums = json.objects("recentAlbums").map { it.toAlbum() },
        discoverAlbums = json.objects("discoverAlbums").map { it.toAlbum() },
        artists = json.objects("artists").map { it.toArtist() },
        playlists = json.objects("playlists").map { it.toPlaylist() },
        autoPlaylists = json.objects("autoPlaylists").map { it.toPlaylist() },
    )
}.getOrNull()

/**
 * A null sourceLabel or startMs drops its key from the JSON, and the reader turns the absent key
 * back into null.
 */
internal fun serializeLyrics(lyrics: NavidromeLyrics): String = JSONObject()
    .put("isSynced", lyrics.isSynced)
    .put("sourceLabel", lyrics.sourceLabel)
    .put("lines", JSONArray(lyrics.lines.map { JSONObject().put("text", it.text).put("startMs", it.startMs) }))
    .toString()

/**
 * Invalid JSON gives null; missing lines give an empty list, and a missing isSynced gives false.
 */
internal fun parseLyricsCachePayload(payload: String): NavidromeLyrics? = runCatching {
    val json = JSONObject(payload)
    NavidromeLyrics(
        lines = json.objects("lines").map { NavidromeLyricsLine(it.optString("text"), it.intOrNull("startMs")) },
        isSynced = json.optBoolean("isSynced"),
        sourceLabel = json.stringOrNull("sourceLabel"),
    )
}.getOrNull()

/** Unsynced lyrics, one line per text line, without leading and trailing blank lines. */
internal fun plainLyricsToModel(text: String): NavidromeLyrics =
    NavidromeLyrics(
        lines = text.trim().lines().map { NavidromeLyricsLine(it.trim()) },
        isSynced = false,
    )

/** LRC text ("[mm:ss.xx]line", several tags per line allowed) in time order; null without timed lines. */
internal fun parseLrcLyrics(text: String): NavidromeLyrics? {
    // Every time tag on a line yields its own entry with the same text; lines without a numeric
    // time tag, such as [ar:...] metadata, yield nothing.
    val lines = text.lines().flatMap { raw ->
        val tags = lrcTimeTag.findAll(raw).toList()
        val lineText = raw.replace(lrcTimeTag, "").trim()
        tags.map { tag ->
            val (minutes, seconds) = tag.destructured
            // Example: [01:02.50] gives 1*60000 + 2.50*1000 = 62500 ms; any finer fraction is
            // truncated to whole milliseconds by toInt.
            NavidromeLyricsLine(lineText, (minutes.toInt() * 60_000 + seconds.toDouble() * 1000).toInt())
        }
    }.sortedBy { it.startMs }
    // sortedBy is stable, so lines sharing a time keep their order in the text; text with no timed
    // lines gives null so callers can try plain text instead.
    return if (lines.isEmpty()) null else NavidromeLyrics(lines, isSynced = true)
}

/** One LRCLIB-style record: synced lyrics when present, else plain; null for instrumentals or none. */
internal fun parseExternalLyricsResponse(source: NavidromeLyricsSource, payload: String): NavidromeLyrics? =
    JSONObject(payload).toExternalLyrics(source)

/** The first record of an LRCLIB-style search answer that has lyrics. */
internal fun parseExternalLyricsSearchResponse(source: NavidromeLyricsSource, payload: String): NavidromeLyrics? {
    // JSONArray throws on a payload that is not a JSON array, and the exception is not caught
    // here.
    val results = JSONArray(payload)
    // Non-object entries, instrumentals and records without lyrics are skipped.
    return (0 until results.length()).firstNotNullOfOrNull { results.optJSONObject(it)?.toExternalLyrics(source) }
}

private fun JSONObject.toExternalLyrics(source: NavidromeLyricsSource): NavidromeLyrics? {
    // Instrumental records give null even when they carry lyrics text.
    if (optBoolean("instrumental")) return null
    // syncedLyrics without any time tag parses to null and falls through to plainLyrics; blank
    // plain text counts as none.
    val lyrics = stringOrNull("syncedLyrics")?.let(::parseLrcLyrics)
        ?: stringOrNull("plainLyrics")?.takeIf { it.isNotBlank() }?.let(::plainLyricsToModel)
    return lyrics?.copy(sourceLabel = source.name)
}

private fun NavidromeAlbum.toJson() = JSONObject().put("id", id).put("name", name).put("artistName", artistName)
    .put("artistId", artistId).put("songCount", songCount).put("year", year).put("coverUrl", coverUrl)

private fun NavidromeArtist.toJson() = JSONObject().put("id", id).put("name", name).put("albumCount", albumCount)
    .put("imageUrl", imageUrl).put("coverUrl", coverUrl)

private fun NavidromePlaylist.toJson() = JSONObject().put("id", id).put("name", name).put("songCount", songCount)
    .put("durationSeconds", durationSeconds).put("artworkUrls", JSONArray(artworkUrls))

private fun JSONObject.toAlbum() = NavidromeAlbum(
    id = getString("id"),
    name = optString("name"),
    artistName = optString("artistName"),
    artistId = stringOrNull("artistId"),
    songCount = optInt("songCount"),
    year = intOrNull("year"),
    coverUrl = stringOrNull("coverUrl"),
)

private fun JSONObject.toArtist() = NavidromeArtist(
    id = getString("id"),
    name = optString("name"),
    albumCount = optInt("albumCount"),
    imageUrl = stringOrNull("imageUrl"),
    coverUrl = stringOrNull("coverUrl"),
)

private fun JSONObject.toPlaylist() = NavidromePlaylist(
    id = getString("id"),
    name = optString("name"),
    songCount = intOrNull("songCount"),
    durationSeconds = intOrNull("durationSeconds"),
    artworkUrls = optJSONArray("artworkUrls")?.let { urls -> List(urls.length()) { urls.optString(it) } }.orEmpty(),
)

/**
 * Unlike the Subsonic reader of the same name, only arrays are accepted here; a single object or a
 * missing key gives an empty list.
 */
private fun JSONObject.objects(key: String): List<JSONObject> =
    optJSONArray(key)?.let { array -> (0 until array.length()).mapNotNull(array::optJSONObject) }.orEmpty()

/**
 * isNull is true both for absent keys and for JSON null; other values, numbers included, are read
 * as strings.
 */
private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else optString(key)

/**
 * A value that is present but not numeric, such as "abc", reads as 0, not null.
 */
private fun JSONObject.intOrNull(key: String): Int? = if (isNull(key)) null else optInt(key)
