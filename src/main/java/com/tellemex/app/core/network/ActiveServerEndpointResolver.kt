package com.tellemex.app.core.network

import com.tellemex.app.core.model.ActiveServerConnectionStatus
import com.tellemex.app.core.model.ServerConnectionMode
import com.tellemex.app.core.model.ServerConnectionRoute
import com.tellemex.app.core.model.ServerEndpointSwitchingConfig
import kotlinx.coroutines.delay
import com.tellemex.app.core.database.ServerDao
import com.tellemex.app.core.datastore.SessionPreferences
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * True only when an Auto-mode server with both endpoints configured is currently off the local
 * route while on Wi-Fi in the foreground, so a LAN probe could move it back to local.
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
    val lanBaseUrl = config.lanBaseUrl?.trim()?.removeSuffix("/")?.takeIf { it.isNotBlank() }
    val wanBaseUrl = config.wanBaseUrl?.trim()?.removeSuffix("/")?.takeIf { it.isNotBlank() }
    // Disabled switching always reports Auto mode and the default URL, whatever mode the config
    // holds.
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
    // Switching needs both endpoints; with either missing the default URL is used and
    // switchingEnabled is false.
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

    var usedFallback = false
    val route = when (config.connectionMode) {
        ServerConnectionMode.Local -> ServerConnectionRoute.Local
        ServerConnectionMode.Remote -> ServerConnectionRoute.Remote
        // In Auto mode only Wi-Fi gets a LAN probe; cellular, other and offline go straight to
        // remote.
        ServerConnectionMode.Auto -> when (networkType) {
            NetworkConnectionType.Wifi -> {
                // When the previous route was local, a failed probe is re-checked once before falling back
                val reachable = isLanReachable(lanBaseUrl) ||
                    (
                        previousStatus?.route == ServerConnectionRoute.Local &&
                            run {
                                // The optional pause lets a brief LAN outage settle before the
                                // second probe; zero or negative skips it.
                                if (confirmLocalFailureDelayMs > 0) {
                                    delay(confirmLocalFailureDelayMs)
                                }
                                isLanReachable(lanBaseUrl)
                            }
                    )
                if (reachable) {
                    ServerConnectionRoute.Local
                } else {
                    // Marks that Auto mode wanted local but fell back to remote, unlike a route
                    // chosen outright.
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
            // Default is never produced by the mode mapping above; this branch only keeps the when
            // exhaustive.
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
)
