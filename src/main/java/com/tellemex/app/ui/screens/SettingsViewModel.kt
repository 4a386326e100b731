package com.tellemex.app.ui.screens

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.BuildConfig
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.EndpointReachabilityStatus
import com.tellemex.app.core.model.ServerConnectionRoute
import com.tellemex.app.core.model.ServerEndpointSwitchingConfig
import com.tellemex.app.core.network.ActiveEndpointHealthMonitor
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.update.AppUpdateInfo
import com.tellemex.app.update.AppUpdateManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.net.URI
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** A server as the settings list it: name, address and host. */
data class SettingsServerOption(
    val id: String,
    val label: String,
    val detail: String,
    val host: String,
)

/**
 * What the address in use is: the server's own address, its LAN or its WAN address. Without a
 * route the effective address is compared with the LAN and WAN addresses.
 */
fun resolveCurrentConnectionLabel(
    hasServer: Boolean,
    switchingEnabled: Boolean,
    connectionRoute: ServerConnectionRoute?,
    effectiveBaseUrl: String?,
    lanBaseUrl: String?,
    wanBaseUrl: String?,
): String {
    if (!hasServer) return "Not configured"
    fun String?.clean() = this?.trim()?.removeSuffix("/")?.takeIf { it.isNotEmpty() }
    val route = connectionRoute ?: when (effectiveBaseUrl.clean()) {
        null -> ServerConnectionRoute.Default
        lanBaseUrl.clean() -> ServerConnectionRoute.Local
        wanBaseUrl.clean() -> ServerConnectionRoute.Remote
        else -> ServerConnectionRoute.Default
    }
    return when {
        !switchingEnabled || route == ServerConnectionRoute.Default -> "Server address"
        route == ServerConnectionRoute.Local -> "Local network (LAN)"
        else -> "Remote (WAN)"
    }
}

data class SettingsUiState(
    val activeServer: SettingsServerOption? = null,
    val switchingEnabled: Boolean = false,
    val lanBaseUrl: String = "",
    val wanBaseUrl: String = "",
    val currentRouteLabel: String = "Not configured",
    val activeEndpointUrl: String = "",
    val activeEndpointStatus: String = "Not configured",
    val activeEndpointLatencyMs: Long? = null,
    val updateCheckOnStartup: Boolean = true,
    val updateIncludePrereleases: Boolean = false,
    val isCheckingForUpdates: Boolean = false,
    val availableUpdate: AppUpdateInfo? = null,
    val updateMessage: String? = null,
    val diagnosticLoggingEnabled: Boolean = false,
    val hasDiagnosticLogs: Boolean = false,
)

/** The parts of the settings state that live only in this view model. */
private data class SettingsLocalState(
    val isCheckingForUpdates: Boolean = false,
    val availableUpdate: AppUpdateInfo? = null,
    val updateMessage: String? = null,
)

/**
 * Audiobookshelf settings and the Advanced page: the active server's LAN/WAN switching and endpoint
 * health, update checks and diagnostic logging.
 */
@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    private val activeEndpointHealthMonitor: ActiveEndpointHealthMonitor,
    private val appUpdateManager: AppUpdateManager,
    private val diagnosticLogManager: DiagnosticLogManager,
) : ViewModel() {
    private val localState = MutableStateFlow(SettingsLocalState())

    val uiState: StateFlow<SettingsUiState> = combine(
        sessionRepository.observeServers(),
        sessionPreferences.state,
        activeEndpointHealthMonitor.health.onStart { emit(null) },
        diagnosticLogManager.state,
        localState,
    ) { servers, preferences, health, logState, local ->
        val server = servers.firstOrNull { it.id == preferences.activeServerId }
        val config = server?.let { preferences.serverEndpointSwitchingConfigs[it.id] } ?: ServerEndpointSwitchingConfig()
        val switching = config.enabled && !config.lanBaseUrl.isNullOrBlank() && !config.wanBaseUrl.isNullOrBlank()
        val endpointUrl = health?.endpointUrl ?: server?.baseUrl
        SettingsUiState(
            activeServer = server?.let {
                SettingsServerOption(it.id, it.name, it.baseUrl, runCatching { URI(it.baseUrl).host }.getOrNull() ?: it.baseUrl)
            },
            switchingEnabled = config.enabled,
            lanBaseUrl = config.lanBaseUrl.orEmpty(),
            wanBaseUrl = config.wanBaseUrl.orEmpty(),
            currentRouteLabel = resolveCurrentConnectionLabel(
                hasServer = server != null,
                switchingEnabled = switching,
                connectionRoute = null,
                effectiveBaseUrl = endpointUrl,
                lanBaseUrl = config.lanBaseUrl,
                wanBaseUrl = config.wanBaseUrl,
            ),
            activeEndpointUrl = endpointUrl.orEmpty(),
            activeEndpointStatus = when {
                server == null -> "Not configured"
                health?.reachabilityStatus == EndpointReachabilityStatus.Reachable -> "Reachable"
                health?.reachabilityStatus == EndpointReachabilityStatus.Unavailable -> "Unavailable"
                else -> "Checking"
            },
            activeEndpointLatencyMs = health?.latencyMs,
            updateCheckOnStartup = preferences.updateCheckOnStartup,
            updateIncludePrereleases = preferences.updateIncludePrereleases,
            isCheckingForUpdates = local.isCheckingForUpdates,
            availableUpdate = local.availableUpdate,
            updateMessage = local.updateMessage,
            diagnosticLoggingEnabled = preferences.diagnosticLoggingEnabled,
            hasDiagnosticLogs = logState.hasLogs,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, SettingsUiState())

    fun setAutomaticServerSwitchingEnabled(enabled: Boolean) = editSwitchingConfig { it.copy(enabled = enabled) }

    /** Saves the active server's LAN and WAN addresses; blank clears one. */
    fun saveEndpointAddresses(lanBaseUrl: String, wanBaseUrl: String) = editSwitchingConfig {
        it.copy(lanBaseUrl = lanBaseUrl.trim().ifBlank { null }, wanBaseUrl = wanBaseUrl.trim().ifBlank { null })
    }

    private fun editSwitchingConfig(change: (ServerEndpointSwitchingConfig) -> ServerEndpointSwitchingConfig) {
        viewModelScope.launch {
            val preferences = sessionPreferences.state.first()
            val serverId = preferences.activeServerId ?: return@launch
            val config = preferences.serverEndpointSwitchingConfigs[serverId] ?: ServerEndpointSwitchingConfig()
            sessionPreferences.setServerEndpointSwitchingConfig(serverId, change(config))
        }
    }

    fun onCheckForUpdatesClick() {
        if (localState.value.isCheckingForUpdates) return
        localState.update { it.copy(isCheckingForUpdates = true, updateMessage = null) }
        viewModelScope.launch {
            val result = appUpdateManager.checkForUpdate()
            localState.update {
                when (result) {
                    is AppResult.Success -> it.copy(
                        isCheckingForUpdates = false,
                        availableUpdate = result.value,
                        updateMessage = if (result.value == null) "TelleMex ${BuildConfig.VERSION_NAME} is up to date." else null,
                    )
                    is AppResult.Error -> it.copy(isCheckingForUpdates = false, updateMessage = result.message)
                }
            }
        }
    }

    fun installAvailableUpdate() {
        val update = localState.value.availableUpdate ?: return
        localState.update { it.copy(availableUpdate = null, updateMessage = "Downloading ${update.versionName}...") }
        viewModelScope.launch {
            val result = appUpdateManager.downloadAndInstall(update)
            localState.update { it.copy(updateMessage = (result as? AppResult.Error)?.message) }
        }
    }

    fun dismissAvailableUpdateDialog() = localState.update { it.copy(availableUpdate = null) }

    fun setUpdateCheckOnStartupEnabled(enabled: Boolean) {
        viewModelScope.launch { sessionPreferences.setUpdateCheckOnStartup(enabled) }
    }

    fun setIncludePrereleaseUpdates(enabled: Boolean) {
        viewModelScope.launch { sessionPreferences.setUpdateIncludePrereleases(enabled) }
    }

    /** Turns logging on or off; turning it on starts the log with the app and device versions. */
    fun setDiagnosticLoggingEnabled(enabled: Boolean) {
        viewModelScope.launch {
            diagnosticLogManager.setLoggingEnabled(enabled)
            if (enabled) {
                diagnosticLogManager.log(
                    "Settings",
                    "Diagnostic logging on: TelleMex ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}), " +
                        "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}), ${Build.MANUFACTURER} ${Build.MODEL}",
                )
            }
        }
    }

    suspend fun diagnosticLogFiles(): List<File> = diagnosticLogManager.logFiles()

    fun clearDiagnosticLogs() {
        viewModelScope.launch { diagnosticLogManager.clearLogs() }
    }
}
