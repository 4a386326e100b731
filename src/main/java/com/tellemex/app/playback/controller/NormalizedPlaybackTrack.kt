/*
 * Describes one track as a stream URL, a start offset in milliseconds and an optional end offset
 * that is null when absent.
 */
package com.tellemex.app.playback.controller

internal data class NormalizedPlaybackTrack(
    val streamUrl: String,
    val startOffsetMs: Long,
    val endOffsetMs: Long?
)
