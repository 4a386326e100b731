/*
 * Parses Subsonic JSON responses into plain DTOs. Every to*Dto builder reads fields through the
 * tolerant helpers objects, text and int, which absorb the API's loose typing, so missing or odd
 * fields become nulls, empty strings, zeros or empty lists instead of exceptions. Nested lists
 * such as album songs, artist albums and playlist entries are filled only when the response
 * carries them.
 */
package com.tellemex.app.data.api

import org.json.JSONArray
import org.json.JSONObject

/** A song (Subsonic "child"); durations are in seconds. */
data class NavidromeSongDto(
    val id: String,
    val title: String,
    val album: String?,
    val albumId: String?,
    val artist: String?,
    val artistId: String?,
    val track: Int?,
    val durationSeconds: Int?,
    val coverArt: String?,
)

/** An ID3 album; [songs] is filled by getAlbum only. */
data class NavidromeAlbumDto(
    val id: String,
    val name: String,
    val artist: String?,
    val artistId: String?,
    val songCount: Int,
    val year: Int?,
    val coverArt: String?,
    val songs: List<NavidromeSongDto> = emptyList(),
)

/** An ID3 artist; [albums] is filled by getArtist only. */
data class NavidromeArtistDto(
    val id: String,
    val name: String,
    val albumCount: Int,
    val coverArt: String?,
    val artistImageUrl: String?,
    val albums: List<NavidromeAlbumDto> = emptyList(),
)

/** A playlist; [entries] is filled by getPlaylist only. A blank id: the server sent none. */
data class NavidromePlaylistDto(
    val id: String,
    val name: String,
    val songCount: Int?,
    val durationSeconds: Int?,
    val coverArt: String?,
    val entries: List<NavidromeSongDto> = emptyList(),
)

/**
 * Grouped search hits, one list per kind.
 */
data class NavidromeSearchResultDto(
    val artists: List<NavidromeArtistDto>,
    val albums: List<NavidromeAlbumDto>,
    val tracks: List<NavidromeSongDto>,
)

/** OpenSubsonic structured lyrics; line starts are in ms and absent when not [synced]. */
data class StructuredLyricsDto(
    val synced: Boolean,
    val offsetMs: Long,
    val lines: List<StructuredLyricsLineDto>,
)

data class StructuredLyricsLineDto(
    val startMs: Long?,
    val value: String,
)

data class NavidromeRadioDto(
    val id: String,
    val name: String,
    val streamUrl: String,
    val homePageUrl: String?,
)

data class NavidromeMusicFolderDto(
    val id: String,
    val name: String,
)

/** count is the scanned file count; folderCount and lastScan are Navidrome extras. */
data class NavidromeScanStatusDto(
    val scanning: Boolean,
    val count: Int?,
    val folderCount: Int?,
    val lastScan: String?,
)

/** Subsonic JSON lists come as an array, a single object, or are left out when empty. */
internal fun JSONObject?.objects(key: String): List<JSONObject> {
    // Array elements that are not objects are dropped by mapNotNull, and a null receiver gives an
    // empty list.
    return when (val value = this?.opt(key)) {
        is JSONArray -> (0 until value.length()).mapNotNull(value::optJSONObject)
        is JSONObject -> listOf(value)
        else -> emptyList()
    }
}

/**
 * JSON null, an absent key and blank text all yield null; other values are stringified, so a
 * numeric id 42 becomes "42".
 */
internal fun JSONObject.text(key: String): String? =
    opt(key)?.takeIf { it != JSONObject.NULL }?.toString()?.takeIf(String::isNotBlank)

/**
 * Numbers are truncated, so 3.9 gives 3; numeric strings such as "12" are parsed; anything else
 * gives null.
 */
internal fun JSONObject.int(key: String): Int? =
    (opt(key) as? Number)?.toInt() ?: text(key)?.toIntOrNull()

internal fun JSONObject.toSongDto() = NavidromeSongDto(
    id = text("id").orEmpty(),
    title = text("title").orEmpty(),
    album = text("album"),
    albumId = text("albumId"),
    artist = text("artist"),
    artistId = text("artistId"),
    track = int("track"),
    durationSeconds = int("duration"),
    coverArt = text("coverArt"),
)

/**
 * The elvis binds before orEmpty, so name falls back to title and then to an empty string.
 */
internal fun JSONObject.toAlbumDto() = NavidromeAlbumDto(
    id = text("id").orEmpty(),
    name = text("name") ?: text("title").orEmpty(),
    artist = text("artist"),
    artistId = text("artistId"),
    songCount = int("songCount") ?: 0,
    year = int("year"),
    coverArt = text("coverArt"),
    songs = objects("song").map { it.toSongDto() },
)

internal fun JSONObject.toArtistDto() = NavidromeArtistDto(
    id = text("id").orEmpty(),
    name = text("name").orEmpty(),
    albumCount = int("albumCount") ?: 0,
    coverArt = text("coverArt"),
    artistImageUrl = text("artistImageUrl"),
    albums = objects("album").map { it.toAlbumDto() },
)

/**
 * Accepts a null object: every field is then null or blank, and entries is empty because objects
 * also takes a nullable receiver.
 */
internal fun JSONObject?.toPlaylistDto() = NavidromePlaylistDto(
    id = this?.text("id").orEmpty(),
    name = this?.text("name").orEmpty(),
    songCount = this?.int("songCount"),
    durationSeconds = this?.int("duration"),
    coverArt = this?.text("coverArt"),
    entries = objects("entry").map { it.toSongDto() },
)

/**
 * offset defaults to 0 and value to an empty string; a start sent as a string rather than a number
 * is read as null.
 */
internal fun JSONObject.toStructuredLyricsDto() = StructuredLyricsDto(
    synced = optBoolean("synced"),
    offsetMs = optLong("offset"),
    lines = objects("line").map { line ->
        StructuredLyricsLineDto(startMs = (line.opt("start") as? Number)?.toLong(), value = line.optString("value"))
    },
)

/**
 * The home page URL is read under either spelling, homePageUrl first.
 */
internal fun JSONObject.toRadioDto() = NavidromeRadioDto(
    id = text("id").orEmpty(),
    name = text("name").orEmpty(),
    streamUrl = text("streamUrl").orEmpty(),
    homePageUrl = text("homePageUrl") ?: text("homepageUrl"),
)

/**
 * A missing scan status reads as not scanning, with every count null.
 */
internal fun JSONObject?.toScanStatusDto() = NavidromeScanStatusDto(
    scanning = this?.optBoolean("scanning") ?: false,
    count = this?.int("count"),
    folderCount = this?.int("folderCount"),
    lastScan = this?.text("lastScan"),
)
