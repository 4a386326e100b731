package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeLibrary
import com.tellemex.app.core.model.NavidromeLibraryResyncProgress
import com.tellemex.app.core.model.NavidromeServerScanProgress
import com.tellemex.app.core.model.NavidromeSession
import com.tellemex.app.ui.screens.SettingsServerOption
import com.tellemex.app.update.AppUpdateInfo
import java.net.URI

/** Five values combined in argument order; read them back in the same order. */
internal data class Quintuple<A, B, C, D, E>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
)

/** Seven values combined in argument order; read them back in the same order. */
internal data class Septuple<A, B, C, D, E, F, G>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D,
    val fifth: E,
    val sixth: F,
    val seventh: G,
)

/** The host of [url]; the address itself when it names none. */
internal fun parseHost(url: String): String = runCatching { URI(url.trim()).host }.getOrNull() ?: url

/** The settings state that lives only in [NavidromeSettingsViewModel]. */
data class NavidromeSettingsLocalState(
    val isClearingCache: Boolean = false,
    val libraries: List<NavidromeLibrary> = emptyList(),
    val isBusy: Boolean = false,
    val resyncProgress: NavidromeLibraryResyncProgress? = null,
    val serverScanProgress: NavidromeServerScanProgress? = null,
    val showServerScanProgressDialog: Boolean = false,
    val syncToastMessage: String? = null,
    val errorMessage: String? = null,
    val isCheckingForUpdates: Boolean = false,
    val hasDiagnosticLogs: Boolean = false,
    val availableUpdate: AppUpdateInfo? = null,
)

/** What the Navidrome settings show; [isReady] once the stored state is read. */
data class NavidromeSettingsUiState(
    val session: NavidromeSession? = null,
    val serverOptions: List<SettingsServerOption> = emptyList(),
    val lyricsSourceOptions: List<SettingsServerOption> = emptyList(),
    val activeLyricsSourceId: String? = null,
    val cacheUsedBytes: Long = 0L,
    val cacheSizeLimitMb: Int = 1024,
    val cacheEntryCount: Long = 0L,
    val cacheTrackCount: Int = 0,
    val isClearingCache: Boolean = false,
    val navidromeForwardSkipSeconds: Int = 15,
    val navidromeBackSkipSeconds: Int = 15,
    val activeServerId: String? = null,
    val libraries: List<NavidromeLibrary> = emptyList(),
    val activeLibraryId: String? = null,
    val switchingEnabled: Boolean = false,
    val lanBaseUrl: String = "",
    val wanBaseUrl: String = "",
    val currentRouteLabel: String = "Not configured",
    val activeEndpointUrl: String = "",
    val activeEndpointStatus: String = "Not configured",
    val activeEndpointLatencyMs: Long? = null,
    val lastSyncAtMs: Long? = null,
    val isBusy: Boolean = false,
    val resyncProgress: NavidromeLibraryResyncProgress? = null,
    val serverScanProgress: NavidromeServerScanProgress? = null,
    val showServerScanProgressDialog: Boolean = false,
    val syncToastMessage: String? = null,
    val errorMessage: String? = null,
    val isReady: Boolean = false,
    val updateCheckOnStartup: Boolean = true,
    val updateIncludePrereleases: Boolean = false,
    val diagnosticLoggingEnabled: Boolean = false,
    val isCheckingForUpdates: Boolean = false,
    val hasDiagnosticLogs: Boolean = false,
    val availableUpdate: AppUpdateInfo? = null,
)
