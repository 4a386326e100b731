package com.tellemex.app.playback.navidrome

import android.content.Context
import android.graphics.Bitmap
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.OptIn
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.ActiveServerConnectionStatus
import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.core.model.NavidromeQueueDisplayMode
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import com.tellemex.app.downloads.navidrome.NavidromeDownloadManager
import com.tellemex.app.playback.controller.PlaybackOutputDevice
import com.tellemex.app.ui.screens.navidrome.navidromeSessionKey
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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

private const val MAX_RECENT_TRACKS = 50
private const val WARMUP_AHEAD_TRACKS = 3
private const val WARMUP_RETRY_DELAY_MS = 15_000L

/**
 * The Navidrome music player over one media3 ExoPlayer: the queue, the state the screens show, the
 * playback cache warm-up, the media session, output routing, the equalizer and the snapshot that
 * brings the queue back after a restart.
 */
@Singleton
@OptIn(UnstableApi::class)
class NavidromePlayerController @Inject constructor(
    @ApplicationContext internal val appContext: Context,
    private val sessionPreferences: SessionPreferences,
    internal val downloadManager: NavidromeDownloadManager,
    internal val navidromeRepository: NavidromeRepository,
    private val diagnosticLogManager: DiagnosticLogManager,
) {
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    internal val mutableState = MutableStateFlow(NavidromePlayerState())
    val state: StateFlow<NavidromePlayerState> = mutableState.asStateFlow()

    internal var player: ExoPlayer? = null
    internal var queueTracks: List<NavidromeTrack> = emptyList()
    internal var recentTracks: List<NavidromeTrack> = emptyList()
    internal var queueDisplayMode = NavidromeQueueDisplayMode.FULL

    internal var artworkTrackId: String? = null
    internal var artworkBitmap: Bitmap? = null
    internal var lastNotificationSignature: String? = null
    private var mediaSession: MediaSessionCompat? = null

    internal var forcedRemoteTrackIds: Set<String> = emptySet()
    internal var playbackRecoveryTrackId: String? = null
    internal var outputRecoveryJob: Job? = null
    private var progressJob: Job? = null

    internal var restorePlaybackGeneration = 0L
    internal var lastRecordedTrackId: String? = null
    internal var lastPersistedSnapshotTrackId: String? = null
    internal var lastPersistedSnapshotPositionMs = 0
    internal var lastPersistedSnapshotElapsedMs = 0L

    internal var playbackCacheWarmupSignature: String? = null
    internal var playbackCacheWarmupConnectionSignature: String? = null
    internal var playbackCacheWarmupRetryJob: Job? = null
    internal var playbackCacheWarmupRetrySignature: String? = null

    internal var lastNavidromeEqualizerSettings: NavidromeEqualizerSettingsSnapshot? = null
    internal val navidromeEqualizerAudioProcessor = NavidromeEqualizerAudioProcessor()

    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            updateStateFromPlayer()
            updatePlaybackSurface()
            ensureProgressUpdates()
        }

        override fun onPlayerError(error: PlaybackException) = recoverFromPlaybackError(error)
    }

    private var outputDevices: List<AudioDeviceInfo> = emptyList()

    private val mediaSessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPlay() = togglePlayPause()
        override fun onPause() = togglePlayPause()
        override fun onSkipToNext() = playNext()
        override fun onSkipToPrevious() = playPrevious()
        override fun onSeekTo(pos: Long) = seekTo(pos.toInt())
    }

    init {
        scope.launch { sessionPreferences.state.collect(NavidromeEqualizerPreferenceCollector(this@NavidromePlayerController)) }
        restorePlaybackSnapshot()
    }

    fun playTracks(
        tracks: List<NavidromeTrack>,
        startIndex: Int,
        queueDisplayMode: NavidromeQueueDisplayMode = NavidromeQueueDisplayMode.FULL,
    ) {
        if (tracks.isEmpty()) return
        // A pending snapshot restore must not replace what the user just started.
        restorePlaybackGeneration += 1
        queueTracks = tracks
        this.queueDisplayMode = queueDisplayMode
        playbackRecoveryTrackId = null
        mutableState.value = mutableState.value.copy(errorMessage = null)
        startPlaybackAt(startIndex.coerceIn(tracks.indices), 0, playWhenReady = true, cloneSource = true)
    }

    /** Puts [tracks] right after the current one. */
    fun playTracksNext(tracks: List<NavidromeTrack>) =
        insertIntoQueue(tracks, (mutableState.value.currentIndex + 1).coerceIn(0, queueTracks.size))

    fun appendTracksToQueue(tracks: List<NavidromeTrack>) = insertIntoQueue(tracks, queueTracks.size)

    /** The current track cannot be removed; false then and for an index outside the queue. */
    fun removeTrackFromQueue(index: Int): Boolean {
        if (index !in queueTracks.indices || index == mutableState.value.currentIndex) return false
        queueTracks = queueTracks.filterIndexed { i, _ -> i != index }
        player?.removeMediaItem(index)
        if (player == null && index < mutableState.value.currentIndex) {
            mutableState.value = mutableState.value.copy(currentIndex = mutableState.value.currentIndex - 1)
        }
        queueChanged()
        return true
    }

    fun togglePlayPause() {
        val player = player ?: return resumeRestoredQueue(mutableState.value.currentIndex)
        when {
            player.isPlaying -> player.pause()
            player.playbackState == Player.STATE_ENDED -> {
                player.seekToDefaultPosition(0)
                player.play()
            }
            else -> {
                if (player.playbackState == Player.STATE_IDLE) player.prepare()
                player.play()
            }
        }
    }

    fun playNext() {
        val player = player ?: return resumeRestoredQueue(mutableState.value.currentIndex + 1)
        if (player.hasNextMediaItem()) player.seekToNextMediaItem()
    }

    /** Back to the start of the track, or to the previous one within its first seconds. */
    fun playPrevious() {
        val player = player ?: return resumeRestoredQueue(mutableState.value.currentIndex - 1)
        player.seekToPrevious()
    }

    fun playQueueIndex(index: Int) {
        if (index !in queueTracks.indices) return
        val player = player ?: return resumeRestoredQueue(index)
        player.seekToDefaultPosition(index)
        player.play()
    }

    fun seekTo(positionMs: Int) {
        player?.seekTo(positionMs.toLong().coerceAtLeast(0L))
        updateStateFromPlayer()
    }

    fun seekBy(deltaMs: Long) {
        val player = player ?: return
        val duration = player.duration.takeIf { it != C.TIME_UNSET } ?: Long.MAX_VALUE
        player.seekTo((player.currentPosition + deltaMs).coerceIn(0L, duration))
        updateStateFromPlayer()
    }

    /** Lists the output devices, the most specific route (wired, Bluetooth, USB) first. */
    fun refreshAudioOutputs() {
        val audioManager = appContext.getSystemService(AudioManager::class.java) ?: return
        val candidates = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            .mapNotNull { device -> outputRoutePriority(device.type)?.let { OutputRouteCandidate(device, it) } }
            .sortedWith(OutputRouteThenByNameComparator(OutputRouteDescendingComparator(), this))
        outputDevices = candidates.map { it.device }
        mutableState.value = mutableState.value.copy(
            outputDevices = candidates.map { (device, _) ->
                PlaybackOutputDevice(device.id, resolveOutputDeviceName(device), outputTypeLabel(device.type))
            },
        )
    }

    /** Routes playback to the device with [deviceId], or back to the system's choice for null. */
    fun selectAudioOutputDevice(deviceId: Int?) {
        val device = deviceId?.let { id -> outputDevices.firstOrNull { it.id == id } }
        mutableState.value = mutableState.value.copy(selectedOutputDeviceId = device?.id)
        val player = player ?: return
        val shouldResume = player.isPlaying
        val restoreVolume = player.volume
        // Silent while the route changes, so the switch does not pop; the recovery fades back in.
        player.volume = 0f
        if (shouldResume) player.pause()
        player.setPreferredAudioDevice(device)
        scheduleOutputSwitchRecovery(
            player = player,
            toSpeakerRoute = device?.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER,
            shouldResumePlayback = shouldResume,
            restoreVolume = restoreVolume,
        )
    }

    /** Stops playback and empties the queue, as when the user leaves the Navidrome backend. */
    fun stop() {
        restorePlaybackGeneration += 1
        persistPlaybackSnapshot(force = true)
        releasePlayer(true)
    }

    internal fun updateStateFromPlayer() {
        val player = player
        val previous = mutableState.value
        val index = player?.currentMediaItemIndex?.takeIf { it in queueTracks.indices }
            ?: previous.currentIndex.takeIf { it in queueTracks.indices }
            ?: if (queueTracks.isEmpty()) -1 else 0
        val track = queueTracks.getOrNull(index)
        if (track != null && track.id != lastRecordedTrackId) {
            lastRecordedTrackId = track.id
            recentTracks = (listOf(track) + recentTracks.filterNot { it.id == track.id }).take(MAX_RECENT_TRACKS)
        }
        val durationMs = player?.duration?.takeIf { it != C.TIME_UNSET && it > 0 }?.toInt()
            ?: track?.let(::resolveTrackDurationMs) ?: 0
        mutableState.value = previous.copy(
            currentTrack = track,
            recentTracks = recentTracks,
            queueTracks = queueTracks,
            queueDisplayMode = queueDisplayMode,
            currentIndex = index,
            isPlaying = player?.isPlaying == true,
            isLoading = player?.playbackState == Player.STATE_BUFFERING,
            positionMs = player?.currentPosition?.toInt() ?: previous.positionMs,
            durationMs = durationMs,
        )
    }

    /** Brings the media session (lock screen, headset buttons) and the cover art up to date. */
    internal fun updatePlaybackSurface() {
        val state = mutableState.value
        val track = state.currentTrack
        if (track != null && track.id != artworkTrackId) {
            artworkTrackId = track.id
            artworkBitmap = null
            track.coverUrl?.let { url ->
                scope.launch(Dispatchers.IO) { NavidromeArtworkLoader(track, this@NavidromePlayerController, url).load() }
            }
        }
        val signature = "${track?.id}|${state.isPlaying}|${artworkBitmap?.generationId}"
        if (signature == lastNotificationSignature) return
        lastNotificationSignature = signature
        val session = mediaSession ?: MediaSessionCompat(appContext, "TelleMexNavidrome").also {
            it.setCallback(mediaSessionCallback)
            mediaSession = it
        }
        session.setMetadata(
            track?.let {
                MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, it.id)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, it.title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, it.artistName)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, it.albumName)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, resolveTrackDurationMs(it).toLong())
                    .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, artworkBitmap)
                    .build()
            },
        )
        session.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SEEK_TO,
                )
                .setState(
                    if (state.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED,
                    state.positionMs.toLong(),
                    1f,
                )
                .build(),
        )
        session.isActive = track != null
    }

    internal fun logPlaybackTrace(message: String) = diagnosticLogManager.log("NavidromePlayer", message)

    /**
     * Re-signs the queue's URLs, prefetches its covers and the next tracks into the playback cache,
     * once per queue and connection.
     */
    internal fun schedulePlaybackCacheWarmup(tracks: List<NavidromeTrack>) {
        val warmupTracks = tracks
        if (warmupTracks.none { !isRadioTrack(it) }) return
        val signature = warmupTracks.joinToString(",") { it.id } + "@" + playbackCacheWarmupConnectionSignature
        if (signature == playbackCacheWarmupSignature) return
        playbackCacheWarmupSignature = signature
        val currentIndex = mutableState.value.currentIndex.coerceAtLeast(0)
        scope.launch(Dispatchers.IO) {
            val refreshedQueue = when (val refreshed = navidromeRepository.refreshPlayableTracks(warmupTracks)) {
                is AppResult.Success -> refreshed.value
                is AppResult.Error -> return@launch withContext(Dispatchers.Main.immediate) {
                    clearStaleWarmupSignature(this@NavidromePlayerController, signature)
                }
            }
            prefetchRefreshedCovers(this@NavidromePlayerController, refreshedQueue)
            val upcoming = refreshedQueue.drop(currentIndex).filterNot(::isRadioTrack).take(WARMUP_AHEAD_TRACKS)
            val prefetchResult = downloadManager.cacheTracks(upcoming)
            val limitMb = sessionPreferences.state.first().navidromeCacheSizeLimit
            withContext(Dispatchers.Main.immediate) {
                applyWarmupResult(
                    controller = this@NavidromePlayerController,
                    signature = signature,
                    warmupTracks = warmupTracks,
                    refreshedQueue = refreshedQueue,
                    prefetchResult = prefetchResult,
                    cacheLimitBytes = limitMb.takeIf { it > 0 }?.let { it * 1024L * 1024L },
                )
            }
        }
    }

    internal fun schedulePlaybackCacheWarmupRetry(tracks: List<NavidromeTrack>, signature: String) {
        if (playbackCacheWarmupRetrySignature == signature) return
        playbackCacheWarmupRetryJob?.cancel()
        playbackCacheWarmupRetrySignature = signature
        playbackCacheWarmupRetryJob = scope.launch {
            delay(WARMUP_RETRY_DELAY_MS)
            playbackCacheWarmupRetryJob = null
            playbackCacheWarmupRetrySignature = null
            schedulePlaybackCacheWarmup(tracks)
        }
    }

    internal fun buildPlaybackCacheWarmupConnectionSignature(status: ActiveServerConnectionStatus?): String? =
        status?.let { "${it.serverId}|${it.effectiveBaseUrl}" }

    /** After a server or address change the queue's URLs and the current track are fetched anew. */
    internal fun refreshPlaybackPresentationForConnectionChange() {
        val currentTrack = mutableState.value.currentTrack ?: return
        val queueSnapshot = queueTracks
        val recentSnapshot = recentTracks
        scope.launch(Dispatchers.IO) { refreshPlaybackPresentationLoad(queueSnapshot, recentSnapshot, currentTrack) }
    }

    /** Seeks in place, so audio already buffered with the old equalizer settings is dropped. */
    internal fun flushNavidromeEqualizerPlayback(player: ExoPlayer) {
        if (player.playbackState == Player.STATE_READY || player.playbackState == Player.STATE_BUFFERING) {
            player.seekTo(player.currentMediaItemIndex, player.currentPosition)
        }
    }

    internal fun resolveOutputDeviceName(device: AudioDeviceInfo): String =
        device.productName?.toString()?.trim()?.takeIf { it.isNotEmpty() } ?: outputTypeLabel(device.type)

    /**
     * Plays the queue from [startIndex]. [cloneSource] keeps the current player and only swaps its
     * items; false builds a fresh player, as after a playback error.
     */
    internal fun startPlaybackAt(startIndex: Int, startPositionMs: Int, playWhenReady: Boolean, cloneSource: Boolean) {
        if (queueTracks.isEmpty()) return
        val player = player?.takeIf { cloneSource } ?: run {
            releasePlayer(false)
            buildPlayer().also { player = it }
        }
        player.setMediaItems(queueTracks.map(::toMediaItem), startIndex, startPositionMs.toLong())
        player.prepare()
        player.playWhenReady = playWhenReady
        updateStateFromPlayer()
        updatePlaybackSurface()
        persistPlaybackSnapshot(force = true)
        schedulePlaybackCacheWarmup(queueTracks)
    }

    /** Releases the player; [clearQueue] also empties the queue and the state. */
    internal fun releasePlayer(clearQueue: Boolean) {
        outputRecoveryJob?.cancel()
        outputRecoveryJob = null
        progressJob?.cancel()
        progressJob = null
        player?.let {
            it.removeListener(playerListener)
            it.release()
        }
        player = null
        if (clearQueue) {
            queueTracks = emptyList()
            playbackCacheWarmupSignature = null
            mutableState.value = NavidromePlayerState(
                recentTracks = recentTracks,
                outputDevices = mutableState.value.outputDevices,
                selectedOutputDeviceId = mutableState.value.selectedOutputDeviceId,
            )
        } else {
            mutableState.value = mutableState.value.copy(isPlaying = false, isLoading = false)
        }
        updatePlaybackSurface()
    }

    internal fun clearCachedNavidromePlayback(reason: String) {
        logPlaybackTrace("playback_snapshot_cleared reason=$reason")
        lastPersistedSnapshotTrackId = null
        scope.launch(Dispatchers.IO) { sessionPreferences.setCachedNavidromePlayback(null, "", System.currentTimeMillis()) }
    }

    /** Saves the queue and position; unforced, at most every 10 s or after a 5 s jump. */
    internal fun persistPlaybackSnapshot(force: Boolean) {
        val state = mutableState.value
        val track = state.currentTrack ?: return
        val positionMs = if (isRadioTrack(track)) 0 else state.positionMs
        val now = SystemClock.elapsedRealtime()
        if (!force && track.id == lastPersistedSnapshotTrackId &&
            now - lastPersistedSnapshotElapsedMs < 10_000L &&
            abs(positionMs - lastPersistedSnapshotPositionMs) < 5_000
        ) {
            return
        }
        lastPersistedSnapshotTrackId = track.id
        lastPersistedSnapshotPositionMs = positionMs
        lastPersistedSnapshotElapsedMs = now
        val payload = NavidromePlaybackSnapshot(queueDisplayMode, state.currentIndex, positionMs, queueTracks, recentTracks).encode()
        scope.launch(Dispatchers.IO) {
            val preferences = sessionPreferences.state.first()
            sessionPreferences.setCachedNavidromePlayback(
                navidromeSessionKey(preferences.navidromeBaseUrl, preferences.navidromeUsername),
                payload,
                System.currentTimeMillis(),
            )
        }
    }

    /** Refreshes the state twice a second while playing. */
    internal fun ensureProgressUpdates() {
        if (progressJob?.isActive == true || player?.isPlaying != true) return
        progressJob = scope.launch {
            while (player?.isPlaying == true) {
                updateStateFromPlayer()
                persistPlaybackSnapshot(force = false)
                delay(500L)
            }
        }
    }

    internal fun isRadioTrack(track: NavidromeTrack?): Boolean = track?.id?.startsWith("radio:") == true

    internal fun resolveTrackDurationMs(track: NavidromeTrack): Int = (track.durationSeconds ?: 0) * 1_000

    private fun insertIntoQueue(tracks: List<NavidromeTrack>, index: Int) {
        if (tracks.isEmpty()) return
        if (queueTracks.isEmpty()) return playTracks(tracks, 0)
        queueTracks = queueTracks.toMutableList().apply { addAll(index, tracks) }
        player?.addMediaItems(index, tracks.map(::toMediaItem))
        if (player == null && index <= mutableState.value.currentIndex) {
            mutableState.value = mutableState.value.copy(currentIndex = mutableState.value.currentIndex + tracks.size)
        }
        queueChanged()
    }

    private fun queueChanged() {
        updateStateFromPlayer()
        persistPlaybackSnapshot(force = true)
        schedulePlaybackCacheWarmup(queueTracks)
    }

    /** Without a player (a restored queue), the queue starts at [index]. */
    private fun resumeRestoredQueue(index: Int) {
        if (index !in queueTracks.indices) return
        val positionMs = if (index == mutableState.value.currentIndex) mutableState.value.positionMs else 0
        startPlaybackAt(index, positionMs, playWhenReady = true, cloneSource = false)
    }

    private fun buildPlayer(): ExoPlayer {
        val renderersFactory = object : DefaultRenderersFactory(appContext) {
            override fun buildAudioSink(
                context: Context,
                enableFloatOutput: Boolean,
                enableAudioTrackPlaybackParams: Boolean,
            ): AudioSink = DefaultAudioSink.Builder(context)
                .setAudioProcessors(arrayOf(navidromeEqualizerAudioProcessor))
                .build()
        }
        return ExoPlayer.Builder(appContext, renderersFactory)
            .setAudioAttributes(
                AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.AUDIO_CONTENT_TYPE_MUSIC).build(),
                true,
            )
            .setHandleAudioBecomingNoisy(true)
            .build()
            .also { it.addListener(playerListener) }
    }

    /** A local copy (download or playback cache) plays unless it failed before; else the stream. */
    private fun toMediaItem(track: NavidromeTrack): MediaItem {
        val localFile = track.id.takeUnless { it in forcedRemoteTrackIds || isRadioTrack(track) }
            ?.let(downloadManager::localTrackFile)
        return MediaItem.Builder()
            .setMediaId(track.id)
            .setUri(localFile?.let { android.net.Uri.fromFile(it) } ?: android.net.Uri.parse(track.streamUrl))
            .setMediaMetadata(
                MediaMetadata.Builder().setTitle(track.title).setArtist(track.artistName).setAlbumTitle(track.albumName).build(),
            )
            .build()
    }

    /**
     * One retry per track: with a local copy the stream is tried instead, otherwise the queue's
     * URLs are signed anew; a second failure stops playback with the error.
     */
    private fun recoverFromPlaybackError(error: PlaybackException) {
        val failedTrack = mutableState.value.currentTrack ?: return
        logPlaybackTrace("playback_error track=${failedTrack.id} code=${error.errorCodeName}")
        diagnosticLogManager.logPlaybackError("NavidromePlayer", "track ${failedTrack.id}", error)
        val retryIndex = mutableState.value.currentIndex
        val retryPositionMs = mutableState.value.positionMs
        val alreadyRetried = playbackRecoveryTrackId == failedTrack.id
        playbackRecoveryTrackId = failedTrack.id
        val playedLocalCopy = player?.currentMediaItem?.localConfiguration?.uri?.scheme == "file"
        scope.launch {
            val refreshedQueue = if (alreadyRetried) {
                null
            } else {
                (withContext(Dispatchers.IO) { navidromeRepository.refreshPlayableTracks(queueTracks) } as? AppResult.Success)?.value
            }
            RecoverPlaybackAfterErrorTask(
                controller = this@NavidromePlayerController,
                failedTrackId = failedTrack.id,
                bypassBrokenLocalCopy = playedLocalCopy,
                refreshedQueue = refreshedQueue,
                error = error,
                retryIndex = retryIndex,
                retryPositionMs = retryPositionMs,
            ).recover()
        }
    }

    private fun restorePlaybackSnapshot() {
        val generation = ++restorePlaybackGeneration
        scope.launch {
            val preferences = sessionPreferences.state.first()
            val snapshot = NavidromePlaybackSnapshot.decode(preferences.cachedNavidromePlaybackPayload) ?: return@launch
            if (snapshot.queueTracks.isEmpty() ||
                preferences.cachedNavidromePlaybackSessionKey !=
                navidromeSessionKey(preferences.navidromeBaseUrl, preferences.navidromeUsername)
            ) {
                return@launch
            }
            val queue = (navidromeRepository.refreshPlayableTracks(snapshot.queueTracks) as? AppResult.Success)?.value
                ?: snapshot.queueTracks
            val recent = (navidromeRepository.refreshPlayableTracks(snapshot.recentTracks) as? AppResult.Success)?.value
                ?: snapshot.recentTracks
            applyRestoredPlaybackSnapshotUpdate(generation, snapshot, queue, recent)
        }
    }

    private fun outputRoutePriority(type: Int): Int? = when (type) {
        AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_WIRED_HEADSET -> 4
        AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BLE_HEADSET, AudioDeviceInfo.TYPE_BLE_SPEAKER -> 3
        AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_USB_DEVICE -> 2
        AudioDeviceInfo.TYPE_HDMI, AudioDeviceInfo.TYPE_LINE_ANALOG, AudioDeviceInfo.TYPE_LINE_DIGITAL -> 1
        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> 0
        else -> null
    }

    private fun outputTypeLabel(type: Int): String = when (type) {
        AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_WIRED_HEADSET -> "Wired headphones"
        AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BLE_HEADSET, AudioDeviceInfo.TYPE_BLE_SPEAKER -> "Bluetooth"
        AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_USB_DEVICE -> "USB"
        AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> "Phone speaker"
        else -> "Audio output"
    }

    internal data class MediaArtworkPayload(val trackId: String, val bitmap: Bitmap?)

    internal data class NavidromeEqualizerSettingsSnapshot(val enabled: Boolean, val bandLevelsDb: List<Float>)

    data class OutputRouteCandidate(val device: AudioDeviceInfo, val priority: Int)

    /** What survives a restart: the queue, where it stood, and the recently played tracks. */
    internal data class NavidromePlaybackSnapshot(
        val queueDisplayMode: NavidromeQueueDisplayMode,
        val currentIndex: Int,
        val positionMs: Int,
        val queueTracks: List<NavidromeTrack>,
        val recentTracks: List<NavidromeTrack>,
    ) {
        fun encode(): String = JSONObject()
            .put("queueDisplayMode", queueDisplayMode.name)
            .put("currentIndex", currentIndex)
            .put("positionMs", positionMs)
            .put("queue", JSONArray(queueTracks.map { it.toJson() }))
            .put("recent", JSONArray(recentTracks.map { it.toJson() }))
            .toString()

        companion object {
            fun decode(payload: String?): NavidromePlaybackSnapshot? = runCatching {
                val json = JSONObject(payload.orEmpty())
                fun tracks(name: String) = json.optJSONArray(name)?.let { array ->
                    List(array.length()) { array.getJSONObject(it).toNavidromeTrack() }
                }.orEmpty()
                NavidromePlaybackSnapshot(
                    queueDisplayMode = NavidromeQueueDisplayMode.valueOf(json.optString("queueDisplayMode", "FULL")),
                    currentIndex = json.optInt("currentIndex"),
                    positionMs = json.optInt("positionMs"),
                    queueTracks = tracks("queue"),
                    recentTracks = tracks("recent"),
                )
            }.getOrNull()
        }
    }
}

// The stored form of a track in the snapshot.

private fun NavidromeTrack.toJson(): JSONObject = JSONObject()
    .put("id", id).put("title", title).put("artistName", artistName).put("albumName", albumName)
    .put("albumId", albumId).put("artistId", artistId).put("trackNumber", trackNumber)
    .put("durationSeconds", durationSeconds).put("coverUrl", coverUrl).put("streamUrl", streamUrl)

private fun JSONObject.toNavidromeTrack(): NavidromeTrack {
    fun text(name: String) = if (isNull(name)) null else optString(name)
    fun number(name: String) = if (isNull(name)) null else optInt(name)
    return NavidromeTrack(
        id = getString("id"),
        title = optString("title"),
        artistName = optString("artistName"),
        albumName = optString("albumName"),
        albumId = text("albumId"),
        artistId = text("artistId"),
        trackNumber = number("trackNumber"),
        durationSeconds = number("durationSeconds"),
        coverUrl = text("coverUrl"),
        streamUrl = optString("streamUrl"),
    )
}
