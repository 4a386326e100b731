/*
 * Owns the single ExoPlayer and the UI state flow for the book in play. playBook takes a new
 * request token, saves the previous book if the book changes, and hands off to playBookBody.
 * prepareAndPlay turns the book's tracks into a playlist. Every position moves between book time
 * and track time through currentTrackStartOffsetMs. While a book plays, a one-second loop copies
 * the player's state into mutableUiState and saves checkpoints, which are rate-limited locally and
 * also synced to the server. Audio focus, the noisy-output broadcast, the started-activity count
 * and the sleep timer all lead into pause or resume. releasePlayer is the one teardown that every
 * stop path goes through.
 */
package com.tellemex.app.playback.controller

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes as PlatformAudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.audiofx.Equalizer
import android.media.audiofx.LoudnessEnhancer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.content.ContextCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.tellemex.app.core.datastore.PlaybackCheckpointSnapshot
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.ContinueListeningItem
import com.tellemex.app.core.model.PlaybackProgress
import com.tellemex.app.core.model.PlaybackSource
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.playback.notification.PlaybackNotification
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Plays Audiobookshelf books through one ExoPlayer: a book's tracks form the player's playlist,
 * positions are in the whole book. Saves checkpoints locally and syncs progress to the server.
 */
@Singleton
class PlaybackController @Inject constructor(
    @ApplicationContext private val appContext: Context,
    internal val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    internal val bookDownloadManager: BookDownloadManager,
    internal val diagnosticLogManager: DiagnosticLogManager,
) {
    /** An output device with its rank when the player picks among them. */
    class OutputRouteCandidate(val device: AudioDeviceInfo, val priority: Int)

    /** Where a play request starts: the resume point and the progress the book shows meanwhile. */
    internal class PlaybackStart(
        val resumeMs: Long,
        val currentTimeSeconds: Double,
        val progressPercent: Double,
        val shouldRestartFromBeginning: Boolean,
    )

    /**
     * Launched jobs run on the main thread. The SupervisorJob keeps one failing child, such as a
     * sync, from cancelling the collectors or the timers.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val notification = PlaybackNotification(appContext)
    /**
     * Written by this class and by the collector and listener classes that receive the controller;
     * uiState exposes it read-only.
     */
    internal val mutableUiState = MutableStateFlow(PlaybackUiState())
    val uiState: StateFlow<PlaybackUiState> = mutableUiState.asStateFlow()

    /**
     * Null whenever no player exists. Most public controls return early or fall back to playBook
     * when it is null.
     */
    internal var mediaPlayer: ExoPlayer? = null
    internal var playbackReadinessTimeoutJob: Job? = null
    internal var outputRecoveryJob: Job? = null
    internal var playerInitialReadyHandled = false
    internal var currentPlaybackSpeed = 1f
    /**
     * The book length in ms. A value of 0 means unknown, and clamping then applies only at zero.
     */
    internal var currentBookDurationMs = 0L
    /**
     * The book-time start of the playlist item the player is on. Book position equals this value
     * plus the player's position inside the item. For example, an item starting at 3,600,000 plus
     * 120,000 into it gives 3,720,000.
     */
    internal var currentTrackStartOffsetMs = 0L
    internal var currentBookId: String? = null
    /**
     * Set when play was asked for before focus was granted, or when a transient focus loss paused
     * audio that was playing. handleAudioFocusChange plays on the next gain and then clears it.
     */
    internal var pendingPlayAfterAudioFocusGain = false
    internal var pendingPlayStartsProgressUpdates = false
    /**
     * Books in this set always stream, even when forceStreaming is false. Only a server switch
     * clears it.
     */
    internal val oomFallbackStreamingBookIds = mutableSetOf<String>()
    internal var cachedContinueListeningItem: ContinueListeningItem? = null
    internal var rewindSeconds = 10
    internal var forwardSeconds = 30
    internal var lockScreenControlMode = LOCK_SCREEN_SKIP
    internal var currentSoftToneLevel = 0f
    internal var currentBoostLevel = 0f
    internal var hasObservedActiveServerId = false
    internal var hasObservedActiveLibraryId = false
    internal var observedActiveServerId: String? = null
    internal var observedActiveLibraryId: String? = null

    /**
     * Incremented by each playBook and by each library switch. isStalePlayRequest compares against
     * it, so work from an older request can tell that a newer one has replaced it.
     */
    private var playRequestToken = 0L
    /**
     * The current playlist in book time. Its index matches the player's media item index, which
     * safePosition and updateProgress rely on.
     */
    private var tracks: List<NormalizedPlaybackTrack> = emptyList()
    private var sourceIsLocal = false
    private var progressJob: Job? = null
    private var sleepTimerJob: Job? = null
    private var sleepTimerChapterIndex: Int? = null
    private var pausedReleaseJob: Job? = null
    private var lastCheckpointAtMs = 0L
    /**
     * The number of started activities. The app counts as in the foreground while it is above
     * zero.
     */
    private var startedActivities = 0
    private val appInForeground get() = startedActivities > 0
    private var equalizer: Equalizer? = null
    private var loudnessEnhancer: LoudnessEnhancer? = null
    /**
     * Requests focus for speech media and accepts a delayed grant, which arrives later through the
     * change listener.
     */
    private val audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setAudioAttributes(
            PlatformAudioAttributes.Builder()
                .setUsage(PlatformAudioAttributes.USAGE_MEDIA)
                .setContentType(PlatformAudioAttributes.CONTENT_TYPE_SPEECH)
                .build(),
        )
        .setAcceptsDelayedFocusGain(true)
        .setOnAudioFocusChangeListener { applyAudioFocusChange(it) }
        .build()

    init {
        // Two collectors of the same preference state, each given this controller so it can update
        // the fields above.
        scope.launch { sessionPreferences.state.collect(ActiveSessionSelectionCollector(this@PlaybackController)) }
        scope.launch { sessionPreferences.state.collect(PlaybackPreferencesCollector(this@PlaybackController)) }
        // Pauses when audio is about to switch to the speaker, for example when headphones are
        // unplugged. The receiver is not exported, but the system still delivers this broadcast.
        ContextCompat.registerReceiver(
            appContext,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) = pauseOnNoisyAudio()
            },
            IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        (appContext as? Application)?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // Returning to the foreground cancels any pending release of a paused player.
                startedActivities++
                pausedReleaseJob?.cancel()
            }

            override fun onActivityStopped(activity: Activity) {
                // Clamped so that a stop without a matching start cannot push the count below
                // zero.
                startedActivities = (startedActivities - 1).coerceAtLeast(0)
                // Runs once the last visible activity has stopped.
                if (!appInForeground) syncPausedPlaybackOnAppStop()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    /** Plays a book from its saved progress, a download first unless [forceStreaming]. */
    fun playBook(bookId: String, startPositionOverrideMs: Long? = null, forceStreaming: Boolean = false) {
        // The token is taken before the coroutine starts, so a later call replaces this one even
        // if this body has not run yet.
        val requestToken = ++playRequestToken
        // Switching books saves and syncs the old book's position before the new one loads;
        // replaying the same book skips this.
        if (currentBookId != null && currentBookId != bookId) persistPlaybackCheckpointIfNeeded(force = true, syncServer = true)
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null, sleepTimerExpired = false) }
        scope.launch {
            // Books listed in oomFallbackStreamingBookIds stream even when the caller did not
            // force it.
            playBookBody(
                effectiveForceStreaming = forceStreaming || bookId in oomFallbackStreamingBookIds,
                bookId = bookId,
                requestToken = requestToken,
                startPositionMs = startPositionOverrideMs,
            )
        }
    }

    fun togglePlayPause() {
        val player = mediaPlayer
        when {
            // With no player, it replays the shown book or else the cached continue-listening
            // book. If neither exists, nothing happens.
            player == null -> (uiState.value.book ?: cachedContinueListeningItem?.book)?.let { playBook(it.id) }
            // Uses playWhenReady rather than isPlaying, so a buffering player counts as playing
            // and toggles to pause.
            player.playWhenReady -> pause()
            else -> resume()
        }
    }

    fun pause() {
        val player = mediaPlayer ?: return
        pendingPlayAfterAudioFocusGain = false
        // Player calls sit inside runCatching here and elsewhere, so a player in a bad state
        // cannot break the pause bookkeeping that follows.
        runCatching { player.pause() }
        stopProgressUpdates()
        // The final position is read before the forced checkpoint, so the saved and synced time is
        // where playback stopped.
        updateProgress(player)
        persistPlaybackCheckpointIfNeeded(force = true, syncServer = true)
        updatePlaybackSurface()
    }

    fun resume() {
        // Without a player, it falls back to togglePlayPause, which starts the book again from
        // saved progress.
        val player = mediaPlayer ?: return togglePlayPause()
        // The mode depends on the focus request result: granted, delayed or failed.
        when (resolveResumeProgressUpdateMode(requestAudioFocusForPlayback())) {
            ResumeProgressUpdateMode.Immediate -> {
                // A player that has reached the end is rewound to the start of the book, so Play
                // after the end starts over.
                if (player.playbackState == Player.STATE_ENDED) seekTo(0L)
                runCatching { player.play() }
                mutableUiState.update { it.copy(isPlaying = true, errorMessage = null, sleepTimerExpired = false) }
                startProgressUpdates()
            }
            ResumeProgressUpdateMode.OnAudioFocusGain -> {
                // Playback waits for AUDIOFOCUS_GAIN in handleAudioFocusChange, which then also
                // starts progress updates.
                pendingPlayAfterAudioFocusGain = true
                pendingPlayStartsProgressUpdates = true
            }
            ResumeProgressUpdateMode.Never ->
                mutableUiState.update { it.copy(errorMessage = "Could not take audio output right now.") }
        }
        updatePlaybackSurface()
    }

    /** Moves to [positionMs] in the whole book, across tracks. */
    fun seekTo(positionMs: Long) {
        val player = mediaPlayer
        // Clamped to the book. When the duration is 0, only the lower bound applies, so for
        // example -5,000 becomes 0.
        val target = positionMs.coerceIn(0L, currentBookDurationMs.takeIf { it > 0L } ?: Long.MAX_VALUE)
        if (player != null && tracks.isNotEmpty()) {
            // Picks the last track starting at or before the target. With starts of 0 and
            // 1,800,000 and a target of 2,000,000, this gives index 1, and the seek lands 200,000
            // into that item.
            val index = tracks.indexOfLast { it.startOffsetMs <= target }.coerceAtLeast(0)
            currentTrackStartOffsetMs = tracks[index].startOffsetMs
            runCatching { player.seekTo(index, target - currentTrackStartOffsetMs) }
        }
        // The UI state updates even without a player, so seeking a stopped book still moves the
        // shown position and the saved checkpoint.
        mutableUiState.update {
            it.copy(positionMs = target, currentChapterIndex = chapterIndexAt(it, target))
        }
        updateCachedFromUiState()
        persistPlaybackCheckpointIfNeeded(force = true, syncServer = true)
        updatePlaybackSurface()
    }

    fun skipBackward() = seekTo(uiState.value.positionMs - rewindSeconds * 1000L)

    fun skipForward() = seekTo(uiState.value.positionMs + forwardSeconds * 1000L)

    /** Jumps to the start of the chapter [offset] places away; back from inside a chapter restarts it. */
    fun skipChapter(offset: Int) {
        val state = uiState.value
        // Chapter starts in ms, in the order of state.chapters, which prepareAndPlay keeps sorted.
        val starts = state.chapters.map { (it.startSeconds * 1000).toLong() }
        // With no chapters, it falls back to a time skip in the same direction.
        if (starts.isEmpty()) return if (offset < 0) skipBackward() else skipForward()
        val index = state.currentChapterIndex
        // Going back from more than 3 s into a chapter restarts that chapter. From within its
        // first 3 s it goes to the previous chapter. For example, 5 s into chapter 4 seeks to
        // chapter 4's start, while 2 s in seeks to chapter 3.
        val target = if (offset < 0 && state.positionMs - starts[index] > 3_000L) index else index + offset
        // Targets past either end stop at the first or the last chapter.
        seekTo(starts[target.coerceIn(0, starts.lastIndex)])
    }

    fun setPlaybackSpeed(speed: Float) {
        // For example 4.0 becomes 3.0 and 0.2 becomes 0.5. The value is kept for players created
        // later.
        currentPlaybackSpeed = speed.coerceIn(0.5f, 3f)
        mediaPlayer?.let { applyPlaybackSpeed(it, currentPlaybackSpeed) }
        mutableUiState.update { it.copy(playbackSpeed = currentPlaybackSpeed) }
    }

    /** Pauses after [minutes], or at the end of the current chapter when [endOfChapter]; null minutes cancel. */
    fun setSleepTimer(minutes: Int?, endOfChapter: Boolean = false) {
        sleepTimerJob?.cancel()
        sleepTimerJob = null
        // Only end-of-chapter mode records the chapter. updateProgress expires the timer once the
        // index differs from it.
        sleepTimerChapterIndex = uiState.value.currentChapterIndex.takeIf { endOfChapter }
        mutableUiState.update {
            it.copy(
                sleepTimerRemainingMs = minutes?.takeUnless { endOfChapter }?.let { m -> m * 60_000L },
                sleepTimerEndOfChapter = endOfChapter,
                sleepTimerExpired = false,
            )
        }
        // Cancelling and end-of-chapter mode need no countdown job.
        if (minutes == null || endOfChapter) return
        sleepTimerJob = scope.launch {
            while (isActive) {
                delay(1_000L)
                // The countdown waits while nothing plays, so only playing seconds count.
                if (mediaPlayer?.isPlaying != true) continue
                // The remaining time is read back from the UI state on each tick. A 30-minute
                // timer therefore expires after 1,800 playing seconds.
                val remaining = (uiState.value.sleepTimerRemainingMs ?: 0L) - 1_000L
                mutableUiState.update { it.copy(sleepTimerRemainingMs = remaining.coerceAtLeast(0L)) }
                if (remaining <= 0L) return@launch expireSleepTimer()
            }
        }
    }

    fun dismissSleepTimerExpiredPrompt() = mutableUiState.update { it.copy(sleepTimerExpired = false) }

    /** Plays through the chosen output device; null goes back to the system's choice. */
    fun selectOutputDevice(deviceId: Int?) {
        val player = mediaPlayer ?: return
        // An id that is not among the current outputs, including null, gives null, which clears
        // the preferred device.
        val device = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).firstOrNull { it.id == deviceId }
        val shouldResume = runCatching { player.isPlaying }.getOrDefault(false)
        val targetVolume = runCatching { player.volume }.getOrDefault(1f)
        runCatching {
            // Mutes and pauses before changing the route. recoverOutputSwitch then gets the volume
            // to restore and whether to resume.
            player.volume = 0f
            if (shouldResume) player.pause()
            player.setPreferredAudioDevice(device)
        }
        mutableUiState.update { it.copy(selectedOutputDeviceId = device?.id) }
        // A newer switch cancels the recovery still running from the previous one.
        outputRecoveryJob?.cancel()
        outputRecoveryJob = scope.launch {
            recoverOutputSwitch(player, device?.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, shouldResume, targetVolume)
        }
    }

    fun refreshOutputDevices() {
        // Device types without an entry in OUTPUT_ROUTE_PRIORITIES are left out of the list
        // entirely.
        val candidates = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).mapNotNull { device ->
            OUTPUT_ROUTE_PRIORITIES[device.type]?.let { OutputRouteCandidate(device, it) }
        }
        // Sorts higher priority first and uses the name comparator to break ties.
        val ordered = candidates.sortedWith(OutputRouteNameTieBreakComparator(OutputRoutePriorityDescendingComparator(), this))
        mutableUiState.update { state ->
            state.copy(
                outputDevices = ordered.map {
                    // The label is the type name; the display name prefers the device's product
                    // name.
                    PlaybackOutputDevice(it.device.id, resolveOutputDeviceName(it.device), OUTPUT_TYPE_LABELS[it.device.type].orEmpty())
                },
            )
        }
    }

    /** Stops a book just marked finished; the next play starts it from the beginning. */
    fun stopAndResetBookToStart(bookId: String) {
        // Does nothing unless this book is the one currently shown.
        if (uiState.value.book?.id != bookId) return
        releasePlayer()
        mutableUiState.update {
            it.copy(
                book = it.book?.copy(progressPercent = 1.0, currentTimeSeconds = 0.0, isFinished = true),
                positionMs = 0L,
                currentChapterIndex = 0,
            )
        }
        // The cached item then shows the book at 0 s with 100% progress.
        updateCachedFromUiState()
        updatePlaybackSurface()
    }

    /** Stops the book and shows the restored progress; the next play resumes from it. */
    fun stopAndRestoreBookProgress(bookId: String, currentTimeSeconds: Double, durationSeconds: Double?, finished: Boolean) {
        if (uiState.value.book?.id != bookId) return
        releasePlayer()
        val positionMs = (currentTimeSeconds.coerceAtLeast(0.0) * 1000).toLong()
        // Null when the duration is unknown or 0. For example, 1,800 s of 3,600 gives 0.5.
        val percent = durationSeconds?.takeIf { it > 0.0 }?.let { (currentTimeSeconds / it).coerceIn(0.0, 1.0) }
        mutableUiState.update {
            it.copy(
                book = it.book?.copy(progressPercent = if (finished) 1.0 else percent, currentTimeSeconds = currentTimeSeconds, isFinished = finished),
                positionMs = positionMs,
                currentChapterIndex = chapterIndexAt(it, positionMs),
            )
        }
        updateCachedFromUiState()
        updatePlaybackSurface()
    }

    internal fun isStalePlayRequest(token: Long): Boolean = token != playRequestToken

    /** A finished book starts over; otherwise the requested or saved position, as far as the book goes. */
    internal suspend fun resolvePlaybackStart(
        bookId: String,
        persistedDurationSeconds: Double?,
        requestedOverrideMs: Long?,
        persistedProgress: PlaybackProgress?,
    ): PlaybackStart {
        // Takes the duration from the caller first, then from the server progress.
        val durationSeconds = persistedDurationSeconds ?: persistedProgress?.durationSeconds
        // The newest local checkpoint for this book, by saved time.
        val checkpoint = sessionPreferences.getPlaybackCheckpoints().filter { it.bookId == bookId }
            .maxWithOrNull(CheckpointSavedAtComparator())
        // Server progress wins over the local checkpoint when both exist.
        val savedSeconds = persistedProgress?.currentTimeSeconds ?: checkpoint?.currentTimeSeconds
        // The checkpoint's finished flag counts only when there is no server progress at all.
        val finished = (persistedProgress?.progressPercent ?: 0.0) >= 1.0 ||
            (persistedProgress == null && checkpoint?.isFinished == true)
        // An explicit position always wins, even for a finished book.
        val restart = requestedOverrideMs == null && finished
        // The result is clamped to the range 0 to duration, so with a duration of 3,600 a saved
        // 3,700 becomes 3,600. With an unknown duration, only the lower bound applies.
        val seconds = when {
            requestedOverrideMs != null -> requestedOverrideMs / 1000.0
            restart -> 0.0
            else -> savedSeconds ?: 0.0
        }.coerceIn(0.0, durationSeconds?.takeIf { it > 0.0 } ?: Double.MAX_VALUE)
        logPlaybackTrace("playback_start book_id=$bookId seconds=$seconds restart=$restart")
        // For example, 900 s of 3,600 gives a progress of 0.25. It is 0 when the duration is
        // unknown.
        return PlaybackStart(
            resumeMs = (seconds * 1000).toLong(),
            currentTimeSeconds = seconds,
            progressPercent = durationSeconds?.takeIf { it > 0.0 }?.let { (seconds / it).coerceIn(0.0, 1.0) } ?: 0.0,
            shouldRestartFromBeginning = restart,
        )
    }

    internal fun prepareAndPlay(
        requestedBookId: String,
        book: BookSummary,
        source: PlaybackSource,
        resumePositionOverrideMs: Long?,
    ) {
        // Keeps isLoading set while the old player is torn down, so the spinner stays up.
        releasePlayer(clearTransientLoadingState = false)
        // Each track ends at its own duration, or else at the next track's start. A last track
        // without a duration has no end.
        tracks = source.tracks.mapIndexed { index, track ->
            val startMs = (track.startOffsetSeconds * 1000).toLong()
            NormalizedPlaybackTrack(
                track.streamUrl,
                startMs,
                track.durationSeconds?.let { startMs + (it * 1000).toLong() }
                    ?: source.tracks.getOrNull(index + 1)?.let { (it.startOffsetSeconds * 1000).toLong() },
            )
        }
        if (tracks.isEmpty()) {
            mutableUiState.update { it.copy(isLoading = false, errorMessage = "This book has no audio to play.") }
            return updatePlaybackSurface()
        }
        // Any http or https URL makes the source count as streaming.
        sourceIsLocal = tracks.none { it.streamUrl.startsWith("http") }
        currentBookId = book.id
        // The longer of the book's stated length and the last track's end. A 3,600 s book whose
        // last track ends at 3,602,500 ms gives 3,602,500.
        currentBookDurationMs = maxOf(((book.durationSeconds ?: 0.0) * 1000).toLong(), tracks.last().endOffsetMs ?: 0L)
        // A null override starts at 0.
        val startMs = (resumePositionOverrideMs ?: 0L).coerceIn(0L, currentBookDurationMs.takeIf { it > 0L } ?: Long.MAX_VALUE)
        val startIndex = tracks.indexOfLast { it.startOffsetMs <= startMs }.coerceAtLeast(0)
        currentTrackStartOffsetMs = tracks[startIndex].startOffsetMs
        playerInitialReadyHandled = false

        // For each track, sourceTarget moves a token query parameter into a header.
        val targets = tracks.map { sourceTarget(it.streamUrl) }
        // Only the first track's headers go into the shared HTTP factory, and every streamed track
        // is requested with them.
        val dataSourceFactory = DefaultDataSource.Factory(
            appContext,
            DefaultHttpDataSource.Factory().setDefaultRequestProperties(targets.first().headers),
        )
        // The false argument stops the player from handling audio focus itself. This class
        // requests focus through audioFocusRequest instead.
        val player = ExoPlayer.Builder(appContext, AudioOnlyRenderersFactory(appContext))
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
            .setAudioAttributes(
                AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).build(),
                false,
            )
            .build()
        mediaPlayer = player
        player.addListener(PlaybackControllerPrepareAndPlayListener(player, this, book, requestedBookId))
        // The start position is relative to the starting item. For example, book time 2,000,000 in
        // an item starting at 1,800,000 gives 200,000.
        player.setMediaItems(targets.map { MediaItem.fromUri(it.playbackUrl) }, startIndex, startMs - currentTrackStartOffsetMs)
        player.prepare()
        // Sorted by start so that chapter lookups and skipChapter can rely on index order.
        val chapters = source.chapters.sortedWith(ChapterStartSecondsComparator())
        mutableUiState.update {
            val state = it.copy(
                book = book,
                isLoading = true,
                isPlaying = false,
                isPreparing = true,
                positionMs = startMs,
                durationMs = currentBookDurationMs,
                playbackSpeed = currentPlaybackSpeed,
                errorMessage = null,
                chapters = chapters,
            )
            // The chapter index is computed from the new chapter list, not from the old state's.
            state.copy(currentChapterIndex = chapterIndexAt(state, startMs))
        }
        // A watchdog tied to this player; releasePlayer cancels it.
        playbackReadinessTimeoutJob = scope.launch { playbackReadinessTimeout(player) }
        replayLocalCheckpointIfNeeded(book.id, startMs)
        refreshOutputDevices()
        refreshPlaybackSurface()
    }

    /**
     * Runs before every new player and on every stop, and cancels every job tied to the old
     * player.
     */
    internal fun releasePlayer(clearTransientLoadingState: Boolean = true, playWhenReady: Boolean = false) {
        playbackReadinessTimeoutJob?.cancel()
        playbackReadinessTimeoutJob = null
        outputRecoveryJob?.cancel()
        outputRecoveryJob = null
        pausedReleaseJob?.cancel()
        stopProgressUpdates()
        // The effects belong to the old audio session; applyAudioEffects creates new ones for the
        // next session.
        runCatching { equalizer?.release() }
        runCatching { loudnessEnhancer?.release() }
        equalizer = null
        loudnessEnhancer = null
        mediaPlayer?.let { player ->
            mediaPlayer = null
            runCatching { player.release() }
        }
        // Passing playWhenReady as true keeps audio focus and marks the next gain to start
        // playback.
        pendingPlayAfterAudioFocusGain = playWhenReady
        if (!playWhenReady) audioManager.abandonAudioFocusRequest(audioFocusRequest)
        mutableUiState.update {
            // With clearTransientLoadingState false, only isPlaying is cleared, so loading and
            // preparing survive a reload.
            if (clearTransientLoadingState) it.copy(isPlaying = false, isLoading = false, isPreparing = false) else it.copy(isPlaying = false)
        }
    }

    /**
     * Readable labels for player states, used in trace messages.
     */
    internal fun describePlaybackState(state: Int): String = when (state) {
        Player.STATE_IDLE -> "idle"
        Player.STATE_BUFFERING -> "buffering"
        Player.STATE_READY -> "ready"
        Player.STATE_ENDED -> "ended"
        else -> "unknown($state)"
    }

    /** The position in the whole book. */
    internal fun safePosition(player: ExoPlayer): Long = runCatching {
        (tracks.getOrNull(player.currentMediaItemIndex)?.startOffsetMs ?: 0L) + player.currentPosition.coerceAtLeast(0L)
    }.getOrDefault(0L)

    /** The duration of the playing track. */
    internal fun safeDuration(player: ExoPlayer): Long = runCatching {
        // A duration of C.TIME_UNSET, or one that is not positive, counts as 0.
        player.duration.takeIf { it != C.TIME_UNSET && it > 0L } ?: 0L
    }.getOrDefault(0L)

    /**
     * The shown duration can grow past the known book length when the current track runs longer
     * than its offset suggests.
     */
    internal fun resolveDisplayedDurationMs(player: ExoPlayer): Long =
        maxOf(currentBookDurationMs, currentTrackStartOffsetMs + safeDuration(player))

    internal fun logPlaybackTrace(message: String) = diagnosticLogManager.log("PlaybackController", message)

    internal fun applyPlaybackSpeed(player: ExoPlayer, speed: Float) {
        runCatching { player.setPlaybackSpeed(speed) }
    }

    internal fun applyAudioEffects(player: ExoPlayer) {
        // Without an audio session there is nothing to attach the effects to.
        val sessionId = runCatching { player.audioSessionId }.getOrDefault(C.AUDIO_SESSION_ID_UNSET)
        if (sessionId == C.AUDIO_SESSION_ID_UNSET) return
        runCatching {
            // The enhancer is created once per player and reused; a boost level of 0 leaves it
            // disabled.
            val enhancer = loudnessEnhancer ?: LoudnessEnhancer(sessionId).also { loudnessEnhancer = it }
            enhancer.setTargetGain(resolveBoostGainMb(currentBoostLevel))
            enhancer.enabled = currentBoostLevel > 0f
        }
        runCatching {
            val eq = equalizer ?: Equalizer(0, sessionId).also { equalizer = it }
            // The device reports the band range in millibels. resolveSoftToneBandLevel receives
            // that range along with the band index and the band count.
            val (minLevel, maxLevel) = eq.bandLevelRange.let { it[0].toInt() to it[1].toInt() }
            val bands = eq.numberOfBands.toInt()
            repeat(bands) { band ->
                eq.setBandLevel(band.toShort(), resolveSoftToneBandLevel(currentSoftToneLevel, band, bands, minLevel, maxLevel))
            }
            // A soft-tone level of 0 turns the equalizer off even though band levels were just
            // set.
            eq.enabled = currentSoftToneLevel > 0f
        }
    }

    /** Rebuilds the playback notification from the current state. */
    internal fun updatePlaybackSurface() {
        val state = uiState.value
        // shouldKeepPlaybackSessionActive decides whether the book and player are enough to keep
        // the notification.
        if (shouldKeepPlaybackSessionActive(state.book, mediaPlayer != null)) notification.show(state) else notification.cancel()
    }

    internal fun updateCachedFromUiState() {
        val state = uiState.value
        // With no book shown, the cached item is left as it was.
        val book = state.book ?: return
        val seconds = state.positionMs / 1000.0
        // For example, 900,000 of 3,600,000 ms gives 0.25. It is null when the duration is 0.
        val percent = state.durationMs.takeIf { it > 0L }?.let { (state.positionMs.toDouble() / it).coerceIn(0.0, 1.0) }
        cachedContinueListeningItem = ContinueListeningItem(book.copy(currentTimeSeconds = seconds, progressPercent = percent), percent, seconds)
    }

    internal fun updateProgress(player: ExoPlayer) {
        val positionMs = safePosition(player)
        // Re-reads the item offset, so the book position and duration stay right after the player
        // moves to the next track on its own.
        currentTrackStartOffsetMs = tracks.getOrNull(runCatching { player.currentMediaItemIndex }.getOrDefault(0))?.startOffsetMs ?: 0L
        mutableUiState.update {
            it.copy(
                positionMs = positionMs,
                durationMs = resolveDisplayedDurationMs(player),
                isPlaying = runCatching { player.playWhenReady }.getOrDefault(false),
                isPreparing = runCatching { player.playWhenReady && player.playbackState == Player.STATE_BUFFERING }.getOrDefault(false),
                currentChapterIndex = chapterIndexAt(it, positionMs),
            )
        }
        updateCachedFromUiState()
        val sleepChapter = sleepTimerChapterIndex
        // End-of-chapter sleep expires as soon as the chapter index differs from the recorded one,
        // in either direction, including after a seek.
        if (sleepChapter != null && uiState.value.currentChapterIndex != sleepChapter) expireSleepTimer()
    }

    /** Saves the position locally at most every 15 s unless [force]; [syncServer] also sends it to the server. */
    internal fun persistPlaybackCheckpointIfNeeded(force: Boolean, syncServer: Boolean) {
        val state = uiState.value
        val book = state.book ?: return
        val now = System.currentTimeMillis()
        // Unforced calls within 15 s of the last save return early. Forced calls save and restart
        // the interval.
        if (!force && now - lastCheckpointAtMs < CHECKPOINT_INTERVAL_MS) return
        lastCheckpointAtMs = now
        val seconds = state.positionMs / 1000.0
        val durationSeconds = state.durationMs.takeIf { it > 0L }?.let { it / 1000.0 }
        // With incomingIsFinished false, the merged result depends on the book's own finished
        // flag.
        val finished = resolveMergedProgressSyncFinishedState(book.isFinished, incomingIsFinished = false)
        // The sync starts first, so it keeps its place among the book's progress writes.
        if (syncServer) scope.launch { syncProgress(book.id, seconds, durationSeconds, finished, allowBackgroundRetry = true) }
        // With no active server observed yet, the server sync may still go out, but nothing is
        // saved locally.
        val serverId = observedActiveServerId ?: return
        // The saved time is the same now used for the interval, and CheckpointSavedAtComparator
        // picks the newest checkpoint by that time.
        scope.launch {
            sessionPreferences.savePlaybackCheckpoint(
                PlaybackCheckpointSnapshot(serverId, book.libraryId, book.id, seconds, durationSeconds, finished, now),
            )
        }
    }

    /**
     * Returns the AudioManager focus request result: granted, delayed or failed.
     */
    internal fun requestAudioFocusForPlayback(): Int = audioManager.requestAudioFocus(audioFocusRequest)

    internal fun startProgressUpdates() {
        // Restarting cancels the earlier loop, so only one loop ticks at a time.
        progressJob?.cancel()
        progressJob = scope.launch {
            while (isActive) {
                mediaPlayer?.let {
                    updateProgress(it)
                    // Runs every second, but the checkpoint call saves and syncs only every 15 s
                    // because it is not forced.
                    persistPlaybackCheckpointIfNeeded(force = false, syncServer = true)
                }
                delay(PROGRESS_TICK_MS)
            }
        }
    }

    /** The last track ended: the book is finished on the server and shows as finished. */
    internal fun handleCompletion(book: BookSummary, previousPositionMs: Long) {
        stopProgressUpdates()
        // ExoPlayer keeps playWhenReady at the end; Play and a chapter tap then resume, not pause.
        runCatching { mediaPlayer?.pause() }
        // The end is at least the book length, so a short stated duration cannot pull the finished
        // position back.
        val endMs = maxOf(currentBookDurationMs, previousPositionMs)
        mutableUiState.update {
            it.copy(
                isPlaying = false,
                isPreparing = false,
                positionMs = endMs,
                book = it.book?.copy(progressPercent = 1.0, currentTimeSeconds = endMs / 1000.0, isFinished = true),
            )
        }
        updateCachedFromUiState()
        updatePlaybackSurface()
        // Sends the end time as the duration too, so the server receives a position equal to the
        // length, marked finished.
        scope.launch { syncProgress(book.id, endMs / 1000.0, endMs / 1000.0, finished = true, allowBackgroundRetry = false) }
    }

    internal fun isNetworkAvailable(): Boolean {
        val connectivity = appContext.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork) ?: return false
        // Checks only that the active network claims internet access.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** The notification's skip buttons: seconds, or chapters when the lock screen setting says so. */
    internal fun skipFromNotification(forward: Boolean) = when {
        // In chapter mode, both buttons move by one chapter; otherwise they use the rewind and
        // forward seconds.
        lockScreenControlMode == LOCK_SCREEN_CHAPTERS -> skipChapter(if (forward) 1 else -1)
        forward -> skipForward()
        else -> skipBackward()
    }

    /**
     * Anything other than the chapters value, including null, becomes skip mode.
     */
    internal fun normalizeLockScreenControlMode(mode: String?): String =
        if (mode == LOCK_SCREEN_CHAPTERS) LOCK_SCREEN_CHAPTERS else LOCK_SCREEN_SKIP

    /**
     * A blank product name falls back to the type label, which is empty for types without a label.
     */
    internal fun resolveOutputDeviceName(device: AudioDeviceInfo): String =
        device.productName?.toString()?.takeIf { it.isNotBlank() } ?: OUTPUT_TYPE_LABELS[device.type].orEmpty()

    internal fun clearPlaybackForServerSwitch() {
        clearPlaybackForLibrarySwitch()
        // Unlike a library switch, this also forgets which books were set to always stream.
        oomFallbackStreamingBookIds.clear()
    }

    internal fun clearPlaybackForLibrarySwitch() {
        // Saved locally only, with no server sync, before the state is wiped.
        persistPlaybackCheckpointIfNeeded(force = true, syncServer = false)
        // Bumping the token makes any play request still in flight stale.
        ++playRequestToken
        releasePlayer()
        setSleepTimer(null)
        currentBookId = null
        cachedContinueListeningItem = null
        tracks = emptyList()
        // Resets to a blank state but keeps the speed, tone and boost settings.
        mutableUiState.value = PlaybackUiState(
            playbackSpeed = currentPlaybackSpeed,
            softToneLevel = currentSoftToneLevel,
            boostLevel = currentBoostLevel,
        )
        updatePlaybackSurface()
    }

    internal fun handleAudioFocusChange(focusChange: Int) {
        val player = mediaPlayer ?: return
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Restores full volume after any ducking.
                runCatching { player.volume = 1f }
                if (pendingPlayAfterAudioFocusGain) {
                    pendingPlayAfterAudioFocusGain = false
                    runCatching { player.play() }
                    mutableUiState.update { it.copy(isPlaying = true, errorMessage = null) }
                    if (pendingPlayStartsProgressUpdates) startProgressUpdates()
                    pendingPlayStartsProgressUpdates = false
                    updatePlaybackSurface()
                }
            }
            // Ducks to 30% volume instead of pausing.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> runCatching { player.volume = 0.3f }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                val wasPlaying = player.playWhenReady
                pause()
                // pause() clears the pending flag, so it is set again afterwards. Playback resumes
                // on regain only if audio was playing.
                pendingPlayAfterAudioFocusGain = wasPlaying
                pendingPlayStartsProgressUpdates = wasPlaying
            }
            // A permanent loss pauses and does not resume on a later gain.
            AudioManager.AUDIOFOCUS_LOSS -> pause()
        }
    }

    internal fun pauseForNoisyOutput() {
        // Pauses only when playback is wanted, so an already paused book is not saved and synced
        // again.
        if (mediaPlayer?.playWhenReady == true) pause()
    }

    internal fun syncProgressOnAppBackgroundIfNeeded() {
        if (mediaPlayer != null) persistPlaybackCheckpointIfNeeded(force = true, syncServer = true)
    }

    /** A paused player left in the background is released after a while; the book stays shown. */
    internal fun ensurePausedPlayerReleasePolicy() {
        val player = mediaPlayer
        val schedule = shouldScheduleAbsPausedPlayerRelease(
            book = uiState.value.book,
            hasActivePlayer = player != null,
            isPlaying = runCatching { player?.isPlaying == true }.getOrDefault(false),
            playWhenReady = runCatching { player?.playWhenReady == true }.getOrDefault(false),
            playbackState = runCatching { player?.playbackState ?: Player.STATE_IDLE }.getOrDefault(Player.STATE_IDLE),
            appInForeground = appInForeground,
        )
        // Each call drops any earlier schedule before deciding again.
        pausedReleaseJob?.cancel()
        if (!schedule) return
        pausedReleaseJob = scope.launch {
            delay(PAUSED_RELEASE_DELAY_MS)
            // Releases only if the same player is still paused after ten minutes. A new book or
            // resumed playback skips the release.
            if (mediaPlayer === player && player?.playWhenReady == false) {
                releasePlayer()
                updatePlaybackSurface()
            }
        }
    }

    private fun stopProgressUpdates() {
        progressJob?.cancel()
        progressJob = null
    }

    private fun expireSleepTimer() {
        sleepTimerJob?.cancel()
        sleepTimerJob = null
        sleepTimerChapterIndex = null
        // Pauses first, then sets sleepTimerExpired so the UI can show its prompt.
        pause()
        mutableUiState.update {
            it.copy(sleepTimerRemainingMs = null, sleepTimerEndOfChapter = false, sleepTimerExpired = true)
        }
    }

    private fun chapterIndexAt(state: PlaybackUiState, positionMs: Long): Int =
        resolveCurrentChapterIndex(state.chapters.map { (it.startSeconds * 1000).toLong() }, positionMs)

    private suspend fun syncProgress(
        bookId: String,
        currentTimeSeconds: Double,
        durationSeconds: Double?,
        finished: Boolean,
        allowBackgroundRetry: Boolean,
    ) {
        // Up to 3 attempts. Each failure waits 2 s times the attempt number, which is 2, 4 and
        // then 6 s.
        repeat(SYNC_ATTEMPTS) { attempt ->
            val result = sessionRepository.syncPlaybackProgress(bookId, currentTimeSeconds, durationSeconds, finished)
            if (result is AppResult.Success) return
            logPlaybackTrace("progress_sync_failed book_id=$bookId attempt=$attempt")
            val active = runCatching { mediaPlayer?.playWhenReady == true }.getOrDefault(false)
            // shouldContinuePlaybackSyncRetry decides whether to retry, using the synced book, the
            // current book and whether playback is wanted.
            if (!shouldContinuePlaybackSyncRetry(allowBackgroundRetry, bookId, currentBookId, active)) return
            delay(SYNC_RETRY_DELAY_MS * (attempt + 1))
        }
    }

    /** Listening done offline on a download goes to the server once the book plays again. */
    private fun replayLocalCheckpointIfNeeded(bookId: String, startMs: Long) {
        scope.launch {
            val checkpoint = sessionPreferences.getPlaybackCheckpoints().filter { it.bookId == bookId }
                .maxWithOrNull(CheckpointSavedAtComparator()) ?: return@launch
            // A checkpoint within 1.5 s of the start position counts as matching. For example,
            // 600.0 s against a start of 601,000 ms matches.
            val matches = abs(checkpoint.currentTimeSeconds * 1000 - startMs) < CHECKPOINT_MATCH_MS
            if (shouldReplayLocalCheckpointAtStartup(sourceIsLocal, matches)) {
                syncProgress(bookId, checkpoint.currentTimeSeconds, checkpoint.durationSeconds, checkpoint.isFinished, false)
            }
        }
    }

    /** A stream URL with its token moved into an Authorization header; local files pass as they are. */
    private fun sourceTarget(streamUrl: String): AbsPlaybackSourceTarget {
        val url = streamUrl.toHttpUrlOrNull()
        // A value that is not an HTTP URL, or has no token parameter, is used unchanged with no
        // headers.
        val token = url?.queryParameter("token") ?: return AbsPlaybackSourceTarget(streamUrl, emptyMap())
        return AbsPlaybackSourceTarget(
            url.newBuilder().removeAllQueryParameters("token").build().toString(),
            mapOf("Authorization" to "Bearer $token"),
        )
    }

    private companion object {
        const val LOCK_SCREEN_SKIP = "skip"
        const val LOCK_SCREEN_CHAPTERS = "chapters"
        const val PROGRESS_TICK_MS = 1_000L
        const val CHECKPOINT_INTERVAL_MS = 15_000L
        /**
         * A Double so it compares directly with the millisecond difference computed from
         * checkpoint seconds.
         */
        const val CHECKPOINT_MATCH_MS = 1_500.0
        const val SYNC_ATTEMPTS = 3
        const val SYNC_RETRY_DELAY_MS = 2_000L
        /**
         * Ten minutes.
         */
        const val PAUSED_RELEASE_DELAY_MS = 10 * 60_000L
        /**
         * Higher numbers sort first in refreshOutputDevices: wired and USB above Bluetooth, then
         * the speaker.
         */
        val OUTPUT_ROUTE_PRIORITIES = mapOf(
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES to 3,
            AudioDeviceInfo.TYPE_WIRED_HEADSET to 3,
            AudioDeviceInfo.TYPE_USB_HEADSET to 3,
            AudioDeviceInfo.TYPE_BLUETOOTH_A2DP to 2,
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER to 1,
        )
        /**
         * Labels for the same device types, also used when a device has no product name.
         */
        val OUTPUT_TYPE_LABELS = mapOf(
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES to "Headphones",
            AudioDeviceInfo.TYPE_WIRED_HEADSET to "Headset",
            AudioDeviceInfo.TYPE_USB_HEADSET to "USB headset",
            AudioDeviceInfo.TYPE_BLUETOOTH_A2DP to "Bluetooth",
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER to "Phone speaker",
        )
    }
}
