/*
 * Drives the Navidrome settings screen by merging repository flows, session preferences, cache
 * usage and the view model's own local state into one eagerly shared UI state. Each user action
 * launches a coroutine that writes through the repository, preferences, download manager, update
 * manager or log manager. Settings written there reach the screen only by coming back through the
 * observed flows. Cache clearing, library resync, server rescan and update checks set a local flag
 * before launching and return early while it is set, so a repeated tap does nothing.
 */
package com.tellemex.app.ui.screens.navidrome

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.BuildConfig
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.NavidromeLibraryResyncProgress
import com.tellemex.app.core.model.NavidromeLyricsSource
import com.tellemex.app.core.model.NavidromeServerScanProgress
import com.tellemex.app.core.model.NavidromeServerScanStatus
import com.tellemex.app.core.model.ServerEndpointSwitchingConfig
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import com.tellemex.app.data.repo.observeSession
import com.tellemex.app.downloads.navidrome.NavidromeDownloadManager
import com.tellemex.app.downloads.navidrome.NavidromeDownloadStatus
import com.tellemex.app.playback.navidrome.NavidromePlayerController
import com.tellemex.app.ui.theme.AppThemeMode
import com.tellemex.app.update.AppUpdateManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Pause between scan-status polls in rescanServerLibrary, so a scan lasting about 10 s costs about
 * ten status requests.
 */
private const val SCAN_POLL_MS = 1_000L

/**
 * The Navidrome settings: servers and libraries, LAN/WAN switching and endpoint health, the playback
 * cache, skip intervals, lyrics sources, library resync and server rescan, updates and logging.
 */
@HiltViewModel
class NavidromeSettingsViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
    private val sessionPreferences: SessionPreferences,
    internal val downloadManager: NavidromeDownloadManager,
    private val playerController: NavidromePlayerController,
    private val appUpdateManager: AppUpdateManager,
    private val diagnosticLogManager: DiagnosticLogManager,
) : ViewModel() {
    /**
     * Holds what only this view model decides: busy flags, progress, messages, libraries and the
     * update offer. Every change goes through update, so coroutines finishing at the same time
     * don't overwrite each other's edits.
     */
    internal val mutableLocalState = MutableStateFlow(NavidromeSettingsLocalState())

    /**
     * For each emission of active cache items, yields the bytes the download manager counts for
     * them, paired with the total entry count and the Completed count. For example, 5 items with 3
     * completed give (bytes, (5, 3)).
     */
    private val cacheUsage = downloadManager.activeCacheItems.map { items ->
        downloadManager.playbackCacheBytes(items) to (items.size.toLong() to items.count { it.status == NavidromeDownloadStatus.Completed })
    }

    /**
     * Session, servers and preferences are joined into a Triple first, so the outer combine takes
     * four flows instead of six. combine emits only after every source has emitted, so health is
     * seeded with null to let the screen build before any health check reports. The `entries` name
     * receives the (entries, completed) pair.
     */
    private val inputs = combine(
        combine(navidromeRepository.observeSession(), navidromeRepository.observeServers(), sessionPreferences.state, ::Triple),
        navidromeRepository.connectionStatus,
        navidromeRepository.endpointHealth.onStart { emit(null) },
        cacheUsage,
    ) { (session, servers, prefs), status, health, (usedBytes, entries) ->
        Septuple(session, servers, prefs, status, health, usedBytes, entries)
    }

    /**
     * Starts at the default state, whose isReady is false, and is rebuilt whenever any input or
     * the local state changes; Eagerly keeps it collecting even with no screen attached.
     */
    val uiState: StateFlow<NavidromeSettingsUiState> = combine(inputs, mutableLocalState) { septuple, local ->
        buildNavidromeSettingsUiState(septuple, local)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, NavidromeSettingsUiState())

    init {
        // distinctUntilChanged lets ServerIdCollector see a server id only when it differs from
        // the previous one, not on every session re-emission.
        viewModelScope.launch { ServerIdFlow(navidromeRepository.observeSession()).distinctUntilChanged().collect(ServerIdCollector(this@NavidromeSettingsViewModel)) }
        // Runs for the view model's whole life, handing every log-manager state to
        // DiagnosticLogStateCollector.
        viewModelScope.launch { diagnosticLogManager.state.collect(DiagnosticLogStateCollector(this@NavidromeSettingsViewModel)) }
    }

    fun refreshLibraries(showErrors: Boolean = true) {
        viewModelScope.launch {
            // On success the library list is replaced; on error the old list stays, and the
            // message is shown only when showErrors is true, so quiet refreshes can fail silently.
            when (val result = navidromeRepository.fetchLibraries()) {
                is AppResult.Success -> mutableLocalState.update { it.copy(libraries = result.value) }
                is AppResult.Error -> if (showErrors) mutableLocalState.update { it.copy(errorMessage = result.message) }
            }
        }
    }

    fun setActiveServer(serverId: String) {
        viewModelScope.launch { navidromeRepository.setActiveServer(serverId) }
    }

    /** Null shows every library of the server. */
    fun setActiveLibrary(libraryId: String?) {
        viewModelScope.launch { navidromeRepository.setActiveLibrary(libraryId) }
    }

    /** Stops playback and forgets the active server's password; the app goes back to sign-in. */
    fun signOut() {
        viewModelScope.launch {
            // Playback is stopped before the repository signs out, not in parallel.
            playerController.stop()
            navidromeRepository.signOut()
        }
    }

    /**
     * Changes only the enabled flag of the active server's config; its addresses are kept.
     */
    fun setAutomaticServerSwitchingEnabled(enabled: Boolean) = editSwitchingConfig { it.copy(enabled = enabled) }

    /** Saves the active server's LAN and WAN addresses; blank clears one. */
    fun saveEndpointAddresses(lanBaseUrl: String, wanBaseUrl: String) = editSwitchingConfig {
        // Both values are trimmed, and blank becomes null: "  " clears the address, while a value
        // with spaces around it is stored without them.
        it.copy(lanBaseUrl = lanBaseUrl.trim().ifBlank { null }, wanBaseUrl = wanBaseUrl.trim().ifBlank { null })
    }

    /**
     * Reads one preferences snapshot and resolves the active server; without one nothing is saved.
     * A server with no stored config starts from a default ServerEndpointSwitchingConfig, and the
     * changed config is written for that server id only.
     */
    private fun editSwitchingConfig(change: (ServerEndpointSwitchingConfig) -> ServerEndpointSwitchingConfig) {
        viewModelScope.launch {
            val preferences = sessionPreferences.state.first()
            val serverId = navidromeRepository.resolveActiveServer(preferences)?.id ?: return@launch
            val config = preferences.serverEndpointSwitchingConfigs[serverId] ?: ServerEndpointSwitchingConfig()
            sessionPreferences.setServerEndpointSwitchingConfig(serverId, change(config))
        }
    }

    fun setCacheSizeLimitMb(limitMb: Int) {
        viewModelScope.launch {
            sessionPreferences.setNavidromeCacheSizeLimit(limitMb)
            // The limit is saved first, then the cache is evicted to it in bytes. The 1024L makes
            // the product a Long: 2048 MB gives 2,147,483,648, one more than Int can hold.
            downloadManager.evictPlaybackCacheToLimit(limitMb * 1024L * 1024L)
        }
    }

    fun clearPlaybackCache() {
        // The flag is set synchronously before the launch, so a second call made before the
        // coroutine runs already sees it and returns.
        if (mutableLocalState.value.isClearingCache) return
        mutableLocalState.update { it.copy(isClearingCache = true) }
        viewModelScope.launch {
            val cleared = ClearPlaybackCacheAction(this@NavidromeSettingsViewModel)()
            mutableLocalState.update {
                // Exactly 1 gets the singular message; 0 reads "Cleared 0 cached tracks".
                it.copy(isClearingCache = false, syncToastMessage = if (cleared == 1) "Cleared 1 cached track" else "Cleared $cleared cached tracks")
            }
        }
    }

    fun setSkipForwardSeconds(seconds: Int) {
        viewModelScope.launch { sessionPreferences.setNavidromeSkipForwardSeconds(seconds) }
    }

    fun setSkipBackwardSeconds(seconds: Int) {
        viewModelScope.launch { sessionPreferences.setNavidromeSkipBackwardSeconds(seconds) }
    }

    /** Adds an LRCLIB-style lyrics source and makes it the active one. */
    fun addLyricsSource(name: String, baseUrl: String) {
        // Trims the address and drops one trailing slash, so "X/" and "X" are stored alike; a
        // blank address returns without saving.
        val url = baseUrl.trim().removeSuffix("/")
        if (url.isBlank()) return
        viewModelScope.launch {
            // A fresh random id means adding the same address twice makes two sources. A blank
            // name falls back to the address's host.
            val source = NavidromeLyricsSource(UUID.randomUUID().toString(), name.trim().ifBlank { parseHost(url) }, url)
            sessionPreferences.setNavidromeLyricsSources(sessionPreferences.state.first().navidromeLyricsSources + source)
            // Activating the new source goes through setActiveLyricsSource, so the lyrics cache is
            // cleared as well.
            setActiveLyricsSource(source.id)
        }
    }

    fun removeLyricsSource(sourceId: String) {
        viewModelScope.launch {
            val preferences = sessionPreferences.state.first()
            sessionPreferences.setNavidromeLyricsSources(preferences.navidromeLyricsSources.filterNot { it.id == sourceId })
            // The check uses the snapshot read before the write; removing the active source resets
            // the choice to none, which also clears the lyrics cache.
            if (preferences.activeNavidromeLyricsSourceId == sourceId) setActiveLyricsSource(null)
        }
    }

    /** The source asked when the server has no lyrics; cached lyrics of the old source are dropped. */
    fun setActiveLyricsSource(sourceId: String?) {
        viewModelScope.launch {
            // Runs even when sourceId is already the active one; the cache is cleared before the
            // new id is saved.
            navidromeRepository.clearLyricsCache(null)
            sessionPreferences.setActiveNavidromeLyricsSourceId(sourceId)
        }
    }

    fun setNavidromeThemeMode(mode: AppThemeMode) {
        // Stores the constant's name, so renaming an AppThemeMode constant changes what is saved
        // and read back.
        viewModelScope.launch { sessionPreferences.setNavidromeThemeMode(mode.name) }
    }

    /** Reads the library afresh into the app (home, playlists, albums, artists), step by step. */
    fun resyncLibrary() {
        // The busy flag is set and old messages are cleared before the launch, so a second tap
        // returns at once and stale text isn't shown during the run.
        if (mutableLocalState.value.isBusy) return
        mutableLocalState.update { it.copy(isBusy = true, errorMessage = null, syncToastMessage = null) }
        viewModelScope.launch {
            // Steps run in this order. Home and playlists force a refresh; albums and artists are
            // fetched without that flag.
            val steps = listOf<Pair<String, suspend () -> AppResult<*>>>(
                "Home" to { navidromeRepository.fetchHome(forceRefresh = true) },
                "Playlists" to { navidromeRepository.fetchPlaylists(forceRefresh = true) },
                "Albums" to { navidromeRepository.fetchAlbums() },
                "Artists" to { navidromeRepository.fetchArtists() },
            )
            val progress = ResyncProgressAction(this@NavidromeSettingsViewModel)
            var error: String? = null
            for ((index, step) in steps.withIndex()) {
                // Progress is reported before each step runs: the third step reports (2, 4,
                // "Albums").
                progress(NavidromeLibraryResyncProgress(index, steps.size, step.first))
                (step.second() as? AppResult.Error)?.let { error = it.message }
                // The first error stops the rest. If Playlists fails, Albums and Artists are
                // skipped and its message is shown.
                if (error != null) break
            }
            // Only a run with no error stamps the last sync time and shows the toast. Busy and
            // progress are cleared on both paths.
            if (error == null) sessionPreferences.setLastLibrarySyncAtMs(System.currentTimeMillis())
            mutableLocalState.update {
                it.copy(isBusy = false, resyncProgress = null, errorMessage = error, syncToastMessage = if (error == null) "Library synced" else null)
            }
        }
    }

    /** Asks the server to scan its music folders and follows the scan until it ends. */
    fun rescanServerLibrary() {
        // A scan is refused only while the stored progress says it is running; no progress, or a
        // finished or failed scan, allows a new one.
        if (mutableLocalState.value.serverScanProgress?.isRunning == true) return
        mutableLocalState.update {
            it.copy(serverScanProgress = NavidromeServerScanProgress("Scanning library", "Starting the scan..."), showServerScanProgressDialog = true)
        }
        viewModelScope.launch {
            var result = navidromeRepository.startScan()
            // startScan's own reply counts as the first poll. If it already reports no scan
            // running, no delay happens and the result is shown at once.
            while (result is AppResult.Success && result.value.scanning) {
                mutableLocalState.update { it.copy(serverScanProgress = scanProgress(result.value as NavidromeServerScanStatus)) }
                delay(SCAN_POLL_MS)
                result = navidromeRepository.fetchScanStatus()
            }
            // The loop ends on an error or on a success that is no longer scanning. The first
            // becomes "Scan failed" with the error text; the second goes through scanProgress as
            // complete.
            when (val last = result) {
                is AppResult.Success -> mutableLocalState.update { it.copy(serverScanProgress = scanProgress(last.value)) }
                is AppResult.Error -> mutableLocalState.update {
                    it.copy(serverScanProgress = NavidromeServerScanProgress("Scan failed", last.message, isRunning = false))
                }
            }
        }
    }

    private fun scanProgress(status: NavidromeServerScanStatus): NavidromeServerScanProgress {
        // Null parts are dropped and the rest are joined with " · ". For example, 1200 scanned, no
        // folder count and label "today" give "1200 files scanned · last scan today".
        val counts = listOfNotNull(
            status.scannedCount?.let { "$it files scanned" },
            status.folderCount?.let { "$it folders" },
            status.lastScanLabel?.let { "last scan $it" },
        ).joinToString(" · ")
        // An empty count string falls back to a fixed text for the running and the finished case.
        return if (status.scanning) {
            NavidromeServerScanProgress("Scanning library", counts.ifBlank { "Scanning..." }, status)
        } else {
            NavidromeServerScanProgress("Scan complete", counts.ifBlank { "The library is up to date." }, status, isRunning = false)
        }
    }

    /**
     * Hides the dialog only. The progress stays, so polling goes on and a running scan still
     * blocks a new one.
     */
    fun dismissServerScanProgressDialog() = mutableLocalState.update { it.copy(showServerScanProgressDialog = false) }

    fun clearMessages() = mutableLocalState.update { it.copy(syncToastMessage = null, errorMessage = null) }

    fun onCheckForUpdatesClick() {
        if (mutableLocalState.value.isCheckingForUpdates) return
        mutableLocalState.update { it.copy(isCheckingForUpdates = true, syncToastMessage = null) }
        viewModelScope.launch {
            val result = appUpdateManager.checkForUpdate()
            mutableLocalState.update {
                // A success carrying null means no newer release, which gives the up-to-date
                // toast. A non-null offer is stored with no toast. An error keeps any earlier
                // offer.
                when (result) {
                    is AppResult.Success -> it.copy(
                        isCheckingForUpdates = false,
                        availableUpdate = result.value,
                        syncToastMessage = if (result.value == null) "TelleMex ${BuildConfig.VERSION_NAME} is up to date." else null,
                    )
                    is AppResult.Error -> it.copy(isCheckingForUpdates = false, errorMessage = result.message)
                }
            }
        }
    }

    fun installAvailableUpdate() {
        val update = mutableLocalState.value.availableUpdate ?: return
        // The offer is cleared before downloading, so its dialog closes and a second call returns
        // early. Only a failure is reported afterwards.
        mutableLocalState.update { it.copy(availableUpdate = null, syncToastMessage = "Downloading ${update.versionName}...") }
        viewModelScope.launch {
            val result = appUpdateManager.downloadAndInstall(update)
            (result as? AppResult.Error)?.let { error -> mutableLocalState.update { it.copy(errorMessage = error.message) } }
        }
    }

    fun dismissAvailableUpdateDialog() = mutableLocalState.update { it.copy(availableUpdate = null) }

    fun setUpdateCheckOnStartupEnabled(enabled: Boolean) {
        viewModelScope.launch { sessionPreferences.setUpdateCheckOnStartup(enabled) }
    }

    fun setIncludePrereleaseUpdates(enabled: Boolean) {
        viewModelScope.launch { sessionPreferences.setUpdateIncludePrereleases(enabled) }
    }

    /** Turns logging on or off; turning it on starts the log with the app and device versions. */
    fun setDiagnosticLoggingEnabled(enabled: Boolean) {
        viewModelScope.launch {
            // Logging is switched on before the version line is written, so that line is the first
            // entry of the new log.
            diagnosticLogManager.setLoggingEnabled(enabled)
            if (enabled) {
                diagnosticLogManager.log(
                    "NavidromeSettings",
                    "Diagnostic logging on: TelleMex ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}), " +
                        "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}), ${Build.MANUFACTURER} ${Build.MODEL}",
                )
            }
        }
    }

    /**
     * Suspends, so callers need a coroutine to get the file list.
     */
    suspend fun diagnosticLogFiles(): List<File> = diagnosticLogManager.logFiles()

    fun clearDiagnosticLogs() {
        viewModelScope.launch { diagnosticLogManager.clearLogs() }
    }
}
