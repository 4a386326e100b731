/*
 * Chooses the base URL that requests to the active server use, picking between a LAN and a WAN
 * address from the server's switching config and the current network type. The top-level resolve
 * function depends only on its arguments and the reachability probe passed in. The singleton class
 * feeds it from session preferences, the server table and the network monitor, and exposes the
 * result as a StateFlow. A background loop bumps a retry counter so that Auto mode, once fallen
 * back to remote on Wi-Fi, gets the LAN probed again.
 */
package com.tellemex.app.core.network

import com.tellemex.app.core.model.ActiveServerConnectionStatus
import com.tellemex.app.core.model.ServerConnectionMode
import com.tellemex.app.core.model.ServerConnectionRoute
import com.tellemex.app.core.model.ServerEndpointSwitchingConfig
import kotlinx.coroutines.delay
import com.tellemex.app.core.database.ServerDao
import com.tellemex.app.core.database.ServerEntity
import com.tellemex.app.core.datastore.SessionPreferences
import javax.inject.Inject
import javax.inject.Singleton
import android.app.ActivityManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * True only when every condition holds: the app is in the foreground on Wi-Fi, in Auto mode with
 * switching on, not already local, and with both endpoints set.
 */
fun shouldRetryLanOnWifi(
    status: ActiveServerConnectionStatus,
    networkType: NetworkConnectionType,
    isAppInForeground: Boolean
): Boolean {
    return isAppInForeground &&
        networkType == NetworkConnectionType.Wifi &&
        status.connectionMode == ServerConnectionMode.Auto &&
        status.switchingEnabled &&
        status.route != ServerConnectionRoute.Local &&
        !status.lanBaseUrl.isNullOrBlank() &&
        !status.wanBaseUrl.isNullOrBlank()
}

/**
 * Returns the server's own URL when switching is off or an endpoint is missing. Local and Remote
 * modes pin their route, and Auto probes the LAN only on Wi-Fi. Example: Auto on Wi-Fi, the
 * previous route was Local and both probes fail, so the route is Remote, the URL is the WAN one
 * and lanFallbackToRemote is true.
 */
suspend fun resolveActiveServerConnectionStatus(
    serverId: String,
    serverBaseUrl: String,
    config: ServerEndpointSwitchingConfig,
    networkType: NetworkConnectionType,
    previousStatus: ActiveServerConnectionStatus? = null,
    confirmLocalFailureDelayMs: Long = 0,
    isLanReachable: suspend (String) -> Boolean
): ActiveServerConnectionStatus {
    val baseUrl = serverBaseUrl.trim().removeSuffix("/")
    // A blank URL counts as absent, which sends resolution to the default route below.
    val lanBaseUrl = config.lanBaseUrl?.trim()?.removeSuffix("/")?.takeIf { it.isNotBlank() }
    val wanBaseUrl = config.wanBaseUrl?.trim()?.removeSuffix("/")?.takeIf { it.isNotBlank() }
    // The disabled case always reports Auto mode, while the missing-endpoint case below keeps the
    // configured mode.
    if (!config.enabled) {
        return ActiveServerConnectionStatus(
            serverId = serverId,
            effectiveBaseUrl = baseUrl,
            route = ServerConnectionRoute.Default,
            connectionMode = ServerConnectionMode.Auto,
            switchingEnabled = false,
            lanFallbackToRemote = false,
            lanBaseUrl = lanBaseUrl,
            wanBaseUrl = wanBaseUrl
        )
    }
    if (lanBaseUrl == null || wanBaseUrl == null) {
        return ActiveServerConnectionStatus(
            serverId = serverId,
            effectiveBaseUrl = baseUrl,
            route = ServerConnectionRoute.Default,
            connectionMode = config.connectionMode,
            switchingEnabled = false,
            lanFallbackToRemote = false,
            lanBaseUrl = lanBaseUrl,
            wanBaseUrl = wanBaseUrl
        )
    }

    // Set only when Auto on Wi-Fi found the LAN unreachable. An explicit Remote mode leaves it
    // false.
    var usedFallback = false
    val route = when (config.connectionMode) {
        ServerConnectionMode.Local -> ServerConnectionRoute.Local
        ServerConnectionMode.Remote -> ServerConnectionRoute.Remote
        ServerConnectionMode.Auto -> when (networkType) {
            NetworkConnectionType.Wifi -> {
                // When the previous route was local, a failed probe is re-checked once before falling back
                val reachable = isLanReachable(lanBaseUrl) ||
                    (
                        previousStatus?.route == ServerConnectionRoute.Local &&
                            run {
                                // A zero or negative delay re-probes at once.
                                if (confirmLocalFailureDelayMs > 0) {
                                    delay(confirmLocalFailureDelayMs)
                                }
                                isLanReachable(lanBaseUrl)
                            }
                    )
                if (reachable) {
                    ServerConnectionRoute.Local
                } else {
                    usedFallback = true
                    ServerConnectionRoute.Remote
                }
            }
            else -> ServerConnectionRoute.Remote
        }
    }
    return ActiveServerConnectionStatus(
        serverId = serverId,
        effectiveBaseUrl = when (route) {
            ServerConnectionRoute.Local -> lanBaseUrl
            ServerConnectionRoute.Remote -> wanBaseUrl
            ServerConnectionRoute.Default -> baseUrl
        },
        route = route,
        connectionMode = config.connectionMode,
        switchingEnabled = true,
        lanFallbackToRemote = usedFallback,
        lanBaseUrl = lanBaseUrl,
        wanBaseUrl = wanBaseUrl
    )
}

@Singleton
class ActiveServerEndpointResolver @Inject constructor(
    private val serverDao: ServerDao,
    private val sessionPreferences: SessionPreferences,
    private val networkMonitor: NetworkMonitor,
    private val okHttpClient: OkHttpClient,
) {
    /**
     * SupervisorJob keeps a failure in the retry loop from cancelling the stateIn collection on
     * the same scope, and the other way round.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val probeClient = okHttpClient.probeClient()
    /**
     * A counter whose only job is to change the combined input, so distinctUntilChanged lets a
     * retry through when nothing else changed.
     */
    private val lanRetries = MutableStateFlow(0)
    /**
     * Passed back as previousStatus only for the same server, so switching servers does not start
     * the delayed local re-probe. mapLatest cancels a resolution still probing when newer input
     * arrives.
     */
    private var lastStatus: ActiveServerConnectionStatus? = null

    /**
     * The endpoint of the active Audiobookshelf server, resolved again whenever the server, its
     * switching config or the network changes, and when a LAN retry is due.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val activeConnectionStatus: StateFlow<ActiveServerConnectionStatus?> = combine(
        sessionPreferences.state,
        serverDao.observeServers(),
        networkMonitor.state,
        lanRetries,
    ) { preferences, servers, network, retry ->
        servers.firstOrNull { it.id == preferences.activeServerId }?.let { server ->
            ResolveInput(server, preferences.serverEndpointSwitchingConfigs[server.id] ?: ServerEndpointSwitchingConfig(), network, retry)
        }
    }.distinctUntilChanged().mapLatest { input ->
        input?.let { resolve(it.server, it.config, it.network.type, lastStatus?.takeIf { s -> s.serverId == it.server.id }) }
            .also { lastStatus = it }
    }.stateIn(scope, SharingStarted.Eagerly, null)

    init {
        // While Auto mode sits on the remote route on Wi-Fi in the foreground, the LAN is probed again.
        scope.launch {
            while (true) {
                // Waits first, so the first check comes one interval after construction.
                delay(LAN_RETRY_INTERVAL_MS)
                // While no server is resolved, skip to the next wait.
                val status = activeConnectionStatus.value ?: continue
                val process = ActivityManager.RunningAppProcessInfo().also(ActivityManager::getMyMemoryState)
                // Lower importance values mean more important, so anything at or above visible
                // counts as foreground.
                val inForeground = process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                if (shouldRetryLanOnWifi(status, networkMonitor.state.value.type, inForeground)) {
                    // The new value only forces the flow to resolve again.
                    lanRetries.update { it + 1 }
                }
            }
        }
    }

    /** The base URL requests to [serverId] go to now, or null for an unknown server. */
    suspend fun resolveBaseUrl(serverId: String): String? {
        // Reuses the flow's status only when it belongs to this server. It is null before the
        // first emission.
        activeConnectionStatus.value?.takeIf { it.serverId == serverId }?.let { return it.effectiveBaseUrl }
        // An unknown id returns null without probing.
        val server = serverDao.getServer(serverId) ?: return null
        val config = sessionPreferences.state.first().serverEndpointSwitchingConfigs[serverId] ?: ServerEndpointSwitchingConfig()
        // With no previous status, a failed probe falls back to remote without the confirming
        // re-probe, and the result is not kept in lastStatus.
        return resolve(server, config, networkMonitor.state.value.type, null).effectiveBaseUrl
    }

    /**
     * A probe that returns no latency counts as unreachable.
     */
    private suspend fun resolve(
        server: ServerEntity,
        config: ServerEndpointSwitchingConfig,
        networkType: NetworkConnectionType,
        previousStatus: ActiveServerConnectionStatus?,
    ) = resolveActiveServerConnectionStatus(
        serverId = server.id,
        serverBaseUrl = server.baseUrl,
        config = config,
        networkType = networkType,
        previousStatus = previousStatus,
        confirmLocalFailureDelayMs = CONFIRM_LOCAL_FAILURE_DELAY_MS,
        isLanReachable = { probeClient.pingLatencyMs(it) != null },
    )

    /**
     * Value equality lets distinctUntilChanged drop repeated inputs, while a changed retry count
     * always differs.
     */
    private data class ResolveInput(
        val server: ServerEntity,
        val config: ServerEndpointSwitchingConfig,
        val network: NetworkConnectionState,
        val retry: Int,
    )

    private companion object {
        const val CONFIRM_LOCAL_FAILURE_DELAY_MS = 1_500L
        const val LAN_RETRY_INTERVAL_MS = 30_000L
    }
}
