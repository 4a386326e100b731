/*
 * Combines the session, server list, stored preferences, live connection status, endpoint health
 * and cache figures with screen-local state into one settings UI state. The active server is
 * chosen first, and its id then keys the library, endpoint-switching and route lookups. Endpoint
 * URL and status prefer live health and connection data, falling back to the server's configured
 * base URL. Local state fields are copied through unchanged, and isReady is always true.
 */
package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.model.ActiveEndpointHealth
import com.tellemex.app.core.model.ActiveServerConnectionStatus
import com.tellemex.app.core.model.EndpointReachabilityStatus
import com.tellemex.app.core.model.NavidromeServer
import com.tellemex.app.core.model.NavidromeSession
import com.tellemex.app.core.model.ServerEndpointSwitchingConfig
import com.tellemex.app.ui.screens.SettingsServerOption
import com.tellemex.app.ui.screens.resolveCurrentConnectionLabel

internal suspend fun buildNavidromeSettingsUiState(
    septuple: Septuple<
        NavidromeSession?,
        List<NavidromeServer>,
        SessionPreferenceState,
        ActiveServerConnectionStatus?,
        ActiveEndpointHealth?,
        Long,
        Pair<Long, Int>,
        >,
    state: NavidromeSettingsLocalState,
): NavidromeSettingsUiState {
    // Destructuring is positional, so the Septuple's type-argument order must match these names;
    // the lone Long is used cache bytes.
    val (session, navidromeServers, preferences, connectionStatus, endpointHealth, cacheUsedBytes, usageAndEntries) = septuple
    // The pair's first value becomes cacheEntryCount and its second cacheTrackCount.
    val (used, entries) = usageAndEntries
    // With no stored id the first server is used, and an empty list leaves this null. A stored id
    // that matches no server stays non-null here while activeServer below becomes null.
    val activeServerId = preferences.activeNavidromeServerId ?: navidromeServers.firstOrNull()?.id
    val activeServer = navidromeServers.firstOrNull { it.id == activeServerId }
    val activeLibraryId = activeServer?.id?.let { preferences.navidromeActiveLibraryIds[it] }
    // A server with no stored config, or no active server at all, gets a default
    // ServerEndpointSwitchingConfig, so the LAN/WAN fields below need no null checks.
    val switchingConfig = activeServer?.id?.let { serverId ->
        preferences.serverEndpointSwitchingConfigs[serverId]
    } ?: ServerEndpointSwitchingConfig()
    // A live effective URL, which may be the LAN or WAN address, wins over the configured base
    // URL.
    val activeEndpointUrl = connectionStatus?.effectiveBaseUrl ?: activeServer?.baseUrl
    // Health that has not been reported yet (null) is shown as "Checking", the same as an explicit
    // check in progress.
    val statusText = when (endpointHealth?.reachabilityStatus) {
        EndpointReachabilityStatus.Checking -> "Checking"
        EndpointReachabilityStatus.Reachable -> "Reachable"
        EndpointReachabilityStatus.Unavailable -> "Unavailable"
        null -> "Checking"
    }

    // Each server becomes a picker option with its base URL as the detail text.
    val serverOptions = navidromeServers.map { server ->
        SettingsServerOption(
            id = server.id,
            label = server.name,
            detail = server.baseUrl,
            host = parseHost(server.baseUrl),
        )
    }

    // Lyrics sources reuse the server option type, so both pickers render alike.
    val lyricsSourceOptions = preferences.navidromeLyricsSources.map { src ->
        SettingsServerOption(
            id = src.id,
            label = src.name,
            detail = src.baseUrl,
            host = parseHost(src.baseUrl),
        )
    }

    return NavidromeSettingsUiState(
        session = session,
        serverOptions = serverOptions,
        lyricsSourceOptions = lyricsSourceOptions,
        activeLyricsSourceId = preferences.activeNavidromeLyricsSourceId,
        cacheUsedBytes = cacheUsedBytes,
        cacheSizeLimitMb = preferences.navidromeCacheSizeLimit,
        cacheEntryCount = used,
        cacheTrackCount = entries,
        isClearingCache = state.isClearingCache,
        navidromeForwardSkipSeconds = preferences.navidromeSkipForwardSeconds,
        navidromeBackSkipSeconds = preferences.navidromeSkipBackwardSeconds,
        activeServerId = activeServerId,
        libraries = state.libraries,
        activeLibraryId = activeLibraryId,
        switchingEnabled = switchingConfig.enabled,
        lanBaseUrl = switchingConfig.lanBaseUrl.orEmpty(),
        wanBaseUrl = switchingConfig.wanBaseUrl.orEmpty(),
        currentRouteLabel = resolveCurrentConnectionLabel(
            hasServer = activeServer != null,
            switchingEnabled = connectionStatus?.switchingEnabled == true,
            connectionRoute = connectionStatus?.route,
            effectiveBaseUrl = activeEndpointUrl,
            lanBaseUrl = switchingConfig.lanBaseUrl,
            wanBaseUrl = switchingConfig.wanBaseUrl,
        ),
        activeEndpointUrl = endpointHealth?.endpointUrl ?: activeEndpointUrl.orEmpty(),
        activeEndpointStatus = if (activeServer == null) "Not configured" else statusText,
        activeEndpointLatencyMs = endpointHealth?.latencyMs,
        lastSyncAtMs = preferences.lastLibrarySyncAtMs,
        isBusy = state.isBusy,
        resyncProgress = state.resyncProgress,
        serverScanProgress = state.serverScanProgress,
        showServerScanProgressDialog = state.showServerScanProgressDialog,
        syncToastMessage = state.syncToastMessage,
        errorMessage = state.errorMessage,
        isReady = true,
        updateCheckOnStartup = preferences.updateCheckOnStartup,
        updateIncludePrereleases = preferences.updateIncludePrereleases,
        diagnosticLoggingEnabled = preferences.diagnosticLoggingEnabled,
        isCheckingForUpdates = state.isCheckingForUpdates,
        hasDiagnosticLogs = state.hasDiagnosticLogs,
        availableUpdate = state.availableUpdate,
    )
}
