/*
 * Pure decision helpers for playback: each maps an audio-focus result, book ids or player flags to
 * a mode or a yes/no answer without reading or changing any state.
 */
@file:JvmName("PlaybackControllerKt")

package com.tellemex.app.playback.controller

import android.media.AudioManager
import androidx.media3.common.Player
import com.tellemex.app.core.model.BookSummary

/**
 * A granted request resumes progress updates at once, a delayed one waits for focus gain, and a
 * failed or any other result never updates.
 */
internal fun resolveResumeProgressUpdateMode(audioFocusResult: Int): ResumeProgressUpdateMode {
    return when (audioFocusResult) {
        AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> ResumeProgressUpdateMode.Immediate
        AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> ResumeProgressUpdateMode.OnAudioFocusGain
        else -> ResumeProgressUpdateMode.Never
    }
}

/**
 * Retrying requires all four conditions; a null or blank current book id stops it even when the
 * request id is also blank.
 */
internal fun shouldContinuePlaybackSyncRetry(
    allowBackgroundRetry: Boolean,
    requestBookId: String,
    currentBookId: String?,
    isPlaybackActive: Boolean,
): Boolean {
    return allowBackgroundRetry &&
        isPlaybackActive &&
        !currentBookId.isNullOrBlank() &&
        currentBookId == requestBookId
}

internal fun resolveMergedProgressSyncFinishedState(
    existingIsFinished: Boolean,
    incomingIsFinished: Boolean,
): Boolean {
    return incomingIsFinished
}

internal fun shouldKeepPlaybackSessionActive(
    book: BookSummary?,
    hasActivePlayer: Boolean,
): Boolean {
    return book != null && hasActivePlayer
}

internal fun shouldReplayLocalCheckpointAtStartup(
    selectedSourceIsLocal: Boolean,
    localCheckpointMatchesResolvedProgress: Boolean,
): Boolean {
    return selectedSourceIsLocal && localCheckpointMatchesResolvedProgress
}

/**
 * Any one of foreground, playing, playWhenReady or buffering blocks the release.
 */
internal fun shouldScheduleAbsPausedPlayerRelease(
    book: BookSummary?,
    hasActivePlayer: Boolean,
    isPlaying: Boolean,
    playWhenReady: Boolean,
    playbackState: Int,
    appInForeground: Boolean,
): Boolean {
    return book != null &&
        hasActivePlayer &&
        !appInForeground &&
        !isPlaying &&
        !playWhenReady &&
        playbackState != Player.STATE_BUFFERING
}
