/*
 * Turns an audiobook's detail into playback tracks ordered by start offset. When no track has a
 * URL, it falls back to one stream covering the whole book.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.PlaybackTrack
import com.tellemex.app.data.api.AudiobookshelfBookDetailDto

internal fun buildPlaybackTracks(
    detail: AudiobookshelfBookDetailDto,
    buildPlaybackUrl: (String) -> String
): List<PlaybackTrack> {
    // Tracks with blank URLs are dropped, negative offsets become 0, and negative durations become
    // unknown.
    val tracks = detail.audioTracks.mapNotNull { track ->
        val contentUrl = track.contentUrl.trim()
        if (contentUrl.isBlank()) {
            return@mapNotNull null
        }
        PlaybackTrack(
            startOffsetSeconds = track.startOffsetSeconds.coerceAtLeast(0.0),
            durationSeconds = track.durationSeconds?.takeIf { it >= 0.0 },
            streamUrl = buildPlaybackUrl(contentUrl)
        )
    }.sortedBy { it.startOffsetSeconds }

    if (tracks.isNotEmpty()) {
        return tracks
    }

    // Reached only when no track is left. A blank stream path gives an empty list, which callers
    // treat as having no audio.
    val streamPath = detail.streamPath?.trim().orEmpty()
    if (streamPath.isBlank()) {
        return emptyList()
    }
    return listOf(
        PlaybackTrack(
            startOffsetSeconds = 0.0,
            durationSeconds = detail.durationSeconds?.takeIf { it >= 0.0 },
            streamUrl = buildPlaybackUrl(streamPath)
        )
    )
}
