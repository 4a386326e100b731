package com.tellemex.app.playback.controller

import com.tellemex.app.core.model.BookChapter
import com.tellemex.app.core.model.BookSummary

/**
 * What the players show: the loaded book, its position and duration in the whole book, and the
 * chapters, speed, sound levels, sleep timer and output devices.
 */
data class PlaybackUiState(
    val book: BookSummary? = null,
    val isLoading: Boolean = false,
    val isPlaying: Boolean = false,
    val isPreparing: Boolean = false,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val playbackSpeed: Float = 1f,
    val errorMessage: String? = null,
    val softToneLevel: Float = 0f,
    val boostLevel: Float = 0f,
    val chapters: List<BookChapter> = emptyList(),
    val currentChapterIndex: Int = 0,
    val sleepTimerRemainingMs: Long? = null,
    val sleepTimerEndOfChapter: Boolean = false,
    val sleepTimerExpired: Boolean = false,
    val outputDevices: List<PlaybackOutputDevice> = emptyList(),
    val selectedOutputDeviceId: Int? = null,
)
