/*
 * Data for one Navidrome track held on the device, either as a user download or in the playback
 * cache, with its status and percent.
 */
package com.tellemex.app.downloads.navidrome

import com.tellemex.app.core.model.NavidromeTrack

/**
 * Only Completed items yield local files. Failed ones do not count when deciding whether a track
 * is already present.
 */
enum class NavidromeDownloadStatus { Queued, Downloading, Completed, Failed }

/**
 * One track kept on the device for a Navidrome server, as a download or in the playback cache.
 * [albumSongCount] is the album's full size when known, to tell a whole album from some of its
 * tracks.
 */
data class NavidromeDownloadItem(
    val serverId: String,
    val track: NavidromeTrack,
    val albumSongCount: Int? = null,
    val status: NavidromeDownloadStatus = NavidromeDownloadStatus.Queued,
    val progressPercent: Int = 0,
) {
    /**
     * Identity comes from the wrapped track; the manager matches items by server id plus this id.
     */
    val trackId: String get() = track.id
    val albumId: String? get() = track.albumId
    val artistId: String? get() = track.artistId
}

/** What a download action did, as a message for the user. */
data class NavidromeDownloadActionResult(val message: String?)
