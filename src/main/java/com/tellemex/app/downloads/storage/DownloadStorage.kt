/*
 * Keeps downloaded books in a "downloads" folder under the app's files directory. Each book gets
 * its own folder, named from its cleaned server id and book id, and one JSON array file lists
 * every DownloadItem. readItems and writeItems convert items to and from JSON through the private
 * toJson and toItem helpers. deleteFiles removes a book's folder using the same path rule as
 * bookDirectory. Each write replaces the whole index, so callers must pass the full list of items
 * every time.
 */
package com.tellemex.app.downloads.storage

import android.content.Context
import com.tellemex.app.core.model.PlaybackTrack
import com.tellemex.app.downloads.manager.DownloadItem
import com.tellemex.app.downloads.manager.DownloadStatus
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONArray
import org.json.JSONObject

/**
 * The downloaded books in app storage: one directory per server and book holding its audio files,
 * and an index file listing the downloads.
 */
@Singleton
class DownloadStorage @Inject constructor(
    @ApplicationContext private val appContext: Context,
) {
    /**
     * Built from filesDir on every access, so nothing exists on disk until writeItems calls
     * mkdirs.
     */
    private val root: File get() = File(appContext.filesDir, "downloads")
    private val indexFile: File get() = File(root, "downloads.json")

    /**
     * Each id is cleaned on its own, so a slash inside an id becomes an underscore and cannot add
     * a folder level. The result is always exactly two levels below root.
     */
    fun bookDirectory(serverId: String, bookId: String): File =
        File(root, "${serverId.toFileName()}/${bookId.toFileName()}")

    fun deleteFiles(item: DownloadItem) {
        bookDirectory(item.serverId, item.bookId).deleteRecursively()
    }

    fun readItems(): List<DownloadItem> {
        // A missing index, or a directory at that path, reads as no downloads.
        val text = indexFile.takeIf { it.isFile }?.readText() ?: return emptyList()
        // Text that is not a valid JSON array also gives an empty list rather than an exception.
        val array = runCatching { JSONArray(text) }.getOrNull() ?: return emptyList()
        // Entries that are not objects, or that fail toItem, are dropped one at a time; the other
        // entries still load.
        return (0 until array.length()).mapNotNull { array.optJSONObject(it)?.toItem() }
    }

    /** Written to a temporary file first, so a crash never leaves half an index. */
    fun writeItems(items: List<DownloadItem>) {
        // Creates the root so that the temporary file can be written on the first save.
        root.mkdirs()
        val temp = File(root, "downloads.json.tmp")
        temp.writeText(JSONArray(items.map { it.toJson() }).toString())
        // The rename puts the finished file in place of the index in one step.
        temp.renameTo(indexFile)
    }

    /**
     * Every character except letters, digits, dot, underscore and hyphen becomes an underscore.
     * For example "a:b" and "a/b" both give "a_b".
     */
    private fun String.toFileName(): String = replace(Regex("[^A-Za-z0-9._-]"), "_")

    private fun DownloadItem.toJson() = JSONObject()
        .put("serverId", serverId).put("libraryId", libraryId).put("bookId", bookId)
        .put("title", title).put("authorName", authorName).put("coverUrl", coverUrl)
        .put("durationSeconds", durationSeconds).put("status", status.name)
        .put("progressPercent", progressPercent)
        .put("tracks", JSONArray(tracks.map {
            // A track's streamUrl is stored under "path", and toItem reads it back into streamUrl
            // from there.
            JSONObject().put("start", it.startOffsetSeconds).put("duration", it.durationSeconds).put("path", it.streamUrl)
        }))

    /**
     * A missing required key or an unknown status name throws inside runCatching, which makes the
     * whole item null.
     */
    private fun JSONObject.toItem(): DownloadItem? = runCatching {
        // A missing tracks array gives an item with no tracks instead of failing.
        val tracks = optJSONArray("tracks") ?: JSONArray()
        // coverUrl becomes null when the key is absent or holds JSON null. durationSeconds becomes
        // null when optDouble returns NaN, which it does for a missing or non-numeric value.
        DownloadItem(
            serverId = getString("serverId"),
            libraryId = getString("libraryId"),
            bookId = getString("bookId"),
            title = optString("title"),
            authorName = optString("authorName"),
            coverUrl = optString("coverUrl").takeUnless { isNull("coverUrl") },
            durationSeconds = optDouble("durationSeconds").takeUnless { it.isNaN() },
            status = DownloadStatus.valueOf(getString("status")),
            progressPercent = optInt("progressPercent"),
            tracks = (0 until tracks.length()).map { index ->
                val track = tracks.getJSONObject(index)
                // A track without start or path throws and drops the whole item. A missing
                // duration only becomes null.
                PlaybackTrack(
                    startOffsetSeconds = track.getDouble("start"),
                    durationSeconds = track.optDouble("duration").takeUnless { it.isNaN() },
                    streamUrl = track.getString("path"),
                )
            },
        )
    }.getOrNull()
}
