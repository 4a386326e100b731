/*
 * Data for one book download, with small helpers on it. They check that its local files exist,
 * turn a completed download into a playback source, give the key screens use for it, and match it
 * against a server and library selection.
 */
package com.tellemex.app.downloads.manager

import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.PlaybackSource
import com.tellemex.app.core.model.PlaybackTrack

/**
 * Queued and Downloading items are started again when stored items load. Completed is set only
 * once every track has a local file, and Failed is not retried on its own.
 */
enum class DownloadStatus { Queued, Downloading, Completed, Failed }

/**
 * One downloaded (or downloading) book of a server's library. [tracks] are the local files, filled
 * in once the download completes; their streamUrl is the file's path.
 */
data class DownloadItem(
    val serverId: String,
    val libraryId: String,
    val bookId: String,
    val title: String,
    val authorName: String,
    val coverUrl: String? = null,
    val durationSeconds: Double? = null,
    val status: DownloadStatus = DownloadStatus.Queued,
    val progressPercent: Int = 0,
    val tracks: List<PlaybackTrack> = emptyList(),
)

/** What a download toggle did, as a message for the user. */
data class DownloadToggleResult(val message: String)

/** True when the item has tracks and every one of them [exists] locally. */
fun DownloadItem.hasAllLocalTracks(exists: (String) -> Boolean): Boolean =
    tracks.isNotEmpty() && tracks.all { exists(it.streamUrl) }

/** The book played from the downloaded files; null when the download holds no tracks. */
fun DownloadItem.toLocalPlaybackSource(book: BookSummary): PlaybackSource? =
    if (status != DownloadStatus.Completed || tracks.isEmpty()) null else PlaybackSource(book, tracks)

/** The key a download is known by in the stored downloaded ids and the screens' download sets. */
internal fun targetKey(item: DownloadItem): String = item.bookId

/** Blank or null ids match every item. */
internal fun matchesSelection(item: DownloadItem, serverId: String?, libraryId: String?): Boolean =
    (serverId.isNullOrBlank() || item.serverId == serverId) &&
        (libraryId.isNullOrBlank() || item.libraryId == libraryId)
