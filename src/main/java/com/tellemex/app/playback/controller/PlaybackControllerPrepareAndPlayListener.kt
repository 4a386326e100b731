/*
 * Player.Listener that watches one ExoPlayer created for one book and turns its events into
 * controller state. Each callback first drops events from any player that is no longer the
 * controller's mediaPlayer. The first READY applies speed and audio effects, extends the known
 * book duration, publishes the loaded state, saves a local checkpoint and then asks for audio
 * focus before it plays. ENDED goes to handleCompletion. A player error whose cause chain holds an
 * OutOfMemoryError makes one attempt at streaming the same book, tracked in
 * oomFallbackStreamingBookIds. Any other error only reports a message.
 */
package com.tellemex.app.playback.controller

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.tellemex.app.core.model.BookSummary
import kotlinx.coroutines.flow.update

internal class PlaybackControllerPrepareAndPlayListener(
    private val player: ExoPlayer,
    private val playbackController: PlaybackController,
    private val book: BookSummary,
    private val bookId: String,
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Identity check: a replaced player keeps its listener, so its late events must not touch
        // the current session.
        if (player !== playbackController.mediaPlayer) {
            return
        }
        val stateLabel = playbackController.describePlaybackState(playbackState)
        // These reads are wrapped so that building the trace line cannot throw, and they default
        // to false.
        val isPlaying = runCatching { player.isPlaying }.getOrDefault(false)
        val playWhenReady = runCatching { player.playWhenReady }.getOrDefault(false)
        val positionMs = playbackController.safePosition(player)
        val durationMs = playbackController.safeDuration(player)
        playbackController.logPlaybackTrace(
            "playback_state_changed state=$stateLabel is_playing=$isPlaying " +
                "play_when_ready=$playWhenReady position_ms=$positionMs duration_ms=$durationMs",
        )
        when (playbackState) {
            Player.STATE_READY -> {
                // Any READY cancels the readiness timeout, including READY states that come after
                // buffering.
                playbackController.playbackReadinessTimeoutJob?.cancel()
                playbackController.playbackReadinessTimeoutJob = null
                // READY can arrive more than once for a player, and this flag limits setup and
                // autoplay to the first one.
                if (!playbackController.playerInitialReadyHandled) {
                    playbackController.playerInitialReadyHandled = true
                    playbackController.applyPlaybackSpeed(player, playbackController.currentPlaybackSpeed)
                    playbackController.applyAudioEffects(player)
                    val trackDuration = playbackController.safeDuration(player)
                    // Extends the book duration with the end of this track, keeping the larger
                    // value. For example, an offset of 600000 plus a track of 300000 gives 900000,
                    // but a stored value of 3600000 stays.
                    playbackController.currentBookDurationMs = maxOf(
                        playbackController.currentBookDurationMs,
                        playbackController.currentTrackStartOffsetMs + trackDuration,
                    )
                    // isPlaying stays false until the audio-focus result below decides whether
                    // playback starts.
                    playbackController.mutableUiState.update {
                        it.copy(
                            isLoading = false,
                            isPlaying = false,
                            playbackSpeed = playbackController.currentPlaybackSpeed,
                            positionMs = playbackController.safePosition(player),
                            durationMs = playbackController.resolveDisplayedDurationMs(player),
                        )
                    }
                    playbackController.updatePlaybackSurface()
                    playbackController.updateCachedFromUiState()
                    // The checkpoint is forced but saved only locally, with syncServer false.
                    playbackController.persistPlaybackCheckpointIfNeeded(force = true, syncServer = false)

                    when (playbackController.requestAudioFocusForPlayback()) {
                        android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                            // With focus granted, pending-play flags are cleared before play() so
                            // that no deferred start runs on top of this one.
                            playbackController.pendingPlayAfterAudioFocusGain = false
                            playbackController.pendingPlayStartsProgressUpdates = false
                            runCatching { player.play() }
                            playbackController.mutableUiState.update {
                                it.copy(
                                    isPlaying = true,
                                    errorMessage = null,
                                )
                            }
                            playbackController.updatePlaybackSurface()
                            playbackController.startProgressUpdates()
                        }

                        android.media.AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                            // With focus delayed, the player stays paused and the two flags record
                            // that a play, along with progress updates, is still pending.
                            playbackController.pendingPlayAfterAudioFocusGain = true
                            playbackController.pendingPlayStartsProgressUpdates = true
                        }

                        else -> {
                            // Any other focus result leaves the player paused and shows an error.
                            // isLoading was already cleared above.
                            playbackController.pendingPlayAfterAudioFocusGain = false
                            playbackController.pendingPlayStartsProgressUpdates = false
                            playbackController.mutableUiState.update {
                                it.copy(
                                    errorMessage = "Could not take audio output right now.",
                                )
                            }
                            playbackController.updatePlaybackSurface()
                        }
                    }
                }
            }

            Player.STATE_ENDED -> {
                // The completion position is the end of this track on the book timeline: for
                // example, an offset of 600000 plus a duration of 300000 gives 900000.
                playbackController.handleCompletion(
                    book = book,
                    previousPositionMs = playbackController.currentTrackStartOffsetMs +
                        playbackController.safeDuration(player),
                )
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (player !== playbackController.mediaPlayer) {
            return
        }
        playbackController.logPlaybackTrace(
            "playback_flag_changed is_playing=$isPlaying " +
                "state=${playbackController.describePlaybackState(player.playbackState)} " +
                "position_ms=${playbackController.safePosition(player)}",
        )
    }

    override fun onPlayerError(error: PlaybackException) {
        if (player !== playbackController.mediaPlayer) {
            return
        }
        // The timeout is cancelled on error so that it does not also fire for this failed load.
        playbackController.playbackReadinessTimeoutJob?.cancel()
        playbackController.playbackReadinessTimeoutJob = null
        playbackController.diagnosticLogManager.logPlaybackError("PlaybackController", error.javaClass.simpleName, error)
        // This walks the cause chain starting from error.cause and stops at null, so only the
        // causes are checked, not the PlaybackException itself.
        val hasOomCause = generateSequence(error.cause as Throwable?) { it.cause }
            .any { it is OutOfMemoryError }
        if (!hasOomCause) {
            playbackController.mutableUiState.update {
                it.copy(
                    isLoading = false,
                    isPlaying = false,
                    errorMessage = error.message ?: "Playback failed. Try another book.",
                )
            }
            playbackController.updatePlaybackSurface()
            return
        }
        // The book has already had its one streaming retry, so the error is shown instead of
        // looping.
        if (bookId in playbackController.oomFallbackStreamingBookIds) {
            playbackController.mutableUiState.update {
                it.copy(
                    isLoading = false,
                    isPlaying = false,
                    errorMessage = error.message ?: "Playback failed. Try another book.",
                )
            }
            playbackController.updatePlaybackSurface()
            return
        }
        // Out of memory on a local file: retry once by streaming when online.
        val networkAvailable = playbackController.isNetworkAvailable()
        if (networkAvailable) {
            playbackController.logPlaybackTrace("playback_oom_fallback=streaming book_id=$bookId")
            // The id is recorded before the retry, so a second OOM takes the branch above.
            playbackController.oomFallbackStreamingBookIds += bookId
            // The position is read from the UI state before the player is released, so the stream
            // resumes where the local file failed.
            val resumePositionMs = playbackController.uiState.value.positionMs
            playbackController.releasePlayer(clearTransientLoadingState = false)
            // forceStreaming makes playBookBody skip the completed-download lookup.
            playbackController.playBook(
                bookId = bookId,
                startPositionOverrideMs = resumePositionMs,
                forceStreaming = true,
            )
            return
        }
        // Offline, there is no way to stream, so the OOM is reported with a hint to connect.
        playbackController.mutableUiState.update {
            it.copy(
                isLoading = false,
                isPlaying = false,
                errorMessage = "This file needs more memory than your device has available. " +
                    "Connect to the internet to stream it instead.",
            )
        }
        playbackController.updatePlaybackSurface()
    }
}
