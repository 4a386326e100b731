package com.tellemex.app.core.model

import com.tellemex.app.playback.controller.PlaybackOutputDevice

/**
 * What the Navidrome player shows. The field order is fixed: the controller restores a snapshot
 * with a positional copy. currentIndex is -1 while the queue is empty.
 */
data class NavidromePlayerState(
    val currentTrack: NavidromeTrack? = null,
    val recentTracks: List<NavidromeTrack> = emptyList(),
    val queueTracks: List<NavidromeTrack> = emptyList(),
    val queueDisplayMode: NavidromeQueueDisplayMode = NavidromeQueueDisplayMode.FULL,
    val currentIndex: Int = -1,
    val outputDevices: List<PlaybackOutputDevice> = emptyList(),
    val selectedOutputDeviceId: Int? = null,
    val isPlaying: Boolean = false,
    val isLoading: Boolean = false,
    val positionMs: Int = 0,
    val durationMs: Int = 0,
    val errorMessage: String? = null,
)
