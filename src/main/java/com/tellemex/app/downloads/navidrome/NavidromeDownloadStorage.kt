/*
 * Maps Navidrome items to files on disk and persists their lists as JSON. Downloads live under
 * filesDir and the cache under cacheDir. Each root holds index.json plus one .audio file per track
 * in a folder per server, with server and track ids made safe for file names. Reading is lenient:
 * a missing or unparsable index yields an empty list, and bad entries are skipped.
 */
package com.tellemex.app.downloads.navidrome

import android.content.Context
import com.tellemex.app.core.model.NavidromeTrack
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONObject

/**
 * Navidrome tracks on the device: downloads under the app's files, the playback cache under its
 * cache directory, each with an index file of its items.
 */
@Singleton
class NavidromeDownloadStorage @Inject constructor(
    @ApplicationContext private val appContext: Context,
) {
    private fun root(cache: Boolean): File =
        if (cache) File(appContext.cacheDir, "navidrome-cache") else File(appContext.filesDir, "navidrome-downloads")

    /**
     * The path is root/server/track.audio. For example, server id a:b and track 7 give
     * navidrome-downloads/a_b/7.audio for a download.
     */
    fun trackFile(item: NavidromeDownloadItem, cache: Boolean): File =
        File(root(cache), "${item.serverId.toFileName()}/${item.trackId.toFileName()}.audio")

    fun readItems(cache: Boolean): List<NavidromeDownloadItem> {
        val text = File(root(cache), "index.json").takeIf { it.isFile }?.readText() ?: return emptyList()
        val array = runCatching { JSONArray(text) }.getOrNull() ?: return emptyList()
        // Each entry parses on its own. One missing a required key, or with an unknown status, is
        // dropped while the rest load.
        return (0 until array.length()).mapNotNull { runCatching { array.getJSONObject(it).toItem() }.getOrNull() }
    }

    /** Written to a temporary file first, so a crash never leaves half an index. */
    fun writeItems(items: List<NavidromeDownloadItem>, cache: Boolean) {
        // The root is created if absent before the temp file is written.
        val root = root(cache).apply { mkdirs() }
        val temp = File(root, "index.json.tmp")
        temp.writeText(JSONArray(items.map { it.toJson() }).toString())
        // The finished temp file then replaces index.json by rename.
        temp.renameTo(File(root, "index.json"))
    }

    /**
     * Every character other than letters, digits, dot, underscore and hyphen becomes an
     * underscore.
     */
    private fun String.toFileName(): String = replace(Regex("[^A-Za-z0-9._-]"), "_")

    /**
     * org.json's put with a null value removes the key, so null fields are simply absent from the
     * stored object.
     */
    private fun NavidromeDownloadItem.toJson() = JSONObject()
        .put("serverId", serverId).put("albumSongCount", albumSongCount)
        .put("status", status.name).put("progressPercent", progressPercent)
        .put("id", track.id).put("title", track.title).put("artistName", track.artistName)
        .put("albumName", track.albumName).put("albumId", track.albumId).put("artistId", track.artistId)
        .put("trackNumber", track.trackNumber).put("durationSeconds", track.durationSeconds)
        .put("coverUrl", track.coverUrl).put("streamUrl", track.streamUrl)

    /**
     * serverId, id, streamUrl and status are required. Titles and names fall back to an empty
     * string through optString, and progressPercent falls back to 0.
     */
    private fun JSONObject.toItem() = NavidromeDownloadItem(
        serverId = getString("serverId"),
        track = NavidromeTrack(
            id = getString("id"),
            title = optString("title"),
            artistName = optString("artistName"),
            albumName = optString("albumName"),
            albumId = text("albumId"),
            artistId = text("artistId"),
            trackNumber = number("trackNumber"),
            durationSeconds = number("durationSeconds"),
            coverUrl = text("coverUrl"),
            streamUrl = getString("streamUrl"),
        ),
        albumSongCount = number("albumSongCount"),
        status = NavidromeDownloadStatus.valueOf(getString("status")),
        progressPercent = optInt("progressPercent"),
    )

    /**
     * isNull is true for a missing key as well as for JSON null, so fields stored as null read
     * back as null.
     */
    private fun JSONObject.text(key: String): String? = if (isNull(key)) null else getString(key)

    private fun JSONObject.number(key: String): Int? = if (isNull(key)) null else getInt(key)
}
