/*
 * Decides at start whether two prompts apply: an upgrade message and an available app update. The
 * top-level function returns true only if every check passes: a version name starting with
 * "0.3.0", a positive version code, a version not yet acknowledged, an update time later than the
 * install time, some saved session state or an Audiobookshelf backend, and no Navidrome servers.
 * The view model runs one update check when created and exposes the result as a nullable prompt
 * flow. Dismissing or installing clears that flow, and installing then starts the download.
 */
package com.tellemex.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.BackendProvider
import com.tellemex.app.update.AppUpdateInfo
import com.tellemex.app.update.AppUpdateManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Example: name "0.3.0", code 5, acknowledged null, update time 2000 after install time 1000,
 * active server "s1", no Navidrome servers; every check passes, so the result is true.
 */
internal fun shouldShowUpgradeMessagePrompt(
    currentVersionName: String,
    currentVersionCode: Int,
    firstInstallTimeMs: Long,
    lastUpdateTimeMs: Long,
    acknowledgedVersion: String?,
    preferences: SessionPreferenceState,
): Boolean {
    if (!currentVersionName.startsWith("0.3.0")) return false
    if (currentVersionCode <= 0) return false
    if (acknowledgedVersion == currentVersionName) return false
    // An update time equal to or before the install time is treated as a fresh install, not an
    // upgrade.
    if (lastUpdateTimeMs <= firstInstallTimeMs) return false
    // Only existing setups count: some saved session state or an Audiobookshelf backend.
    if (preferences.activeServerId.isNullOrBlank() &&
        preferences.activeLibraryId.isNullOrBlank() &&
        preferences.lastPlayedBookId.isNullOrBlank() &&
        preferences.selectedBackend != BackendProvider.AUDIOBOOKSHELF
    ) {
        return false
    }
    // Any saved Navidrome server suppresses the prompt even when all the earlier checks pass.
    if (preferences.navidromeServers.isNotEmpty()) return false
    return true
}

/** An update found at start: its version and release notes. */
data class StartupUpdatePrompt(
    val versionName: String,
    val body: String?,
)

/** The start-time update prompt: a newer release found at start, to install or dismiss. */
@HiltViewModel
class StartupViewModel @Inject constructor(
    private val sessionPreferences: SessionPreferences,
    private val appUpdateManager: AppUpdateManager,
) : ViewModel() {
    private val mutableStartupUpdatePrompt = MutableStateFlow<StartupUpdatePrompt?>(null)
    val startupUpdatePrompt: StateFlow<StartupUpdatePrompt?> = mutableStartupUpdatePrompt.asStateFlow()
    /**
     * Keeps the full update info after the prompt flow is cleared, so the install step can still
     * use it.
     */
    private var startupUpdate: AppUpdateInfo? = null

    init {
        viewModelScope.launch {
            // A null result from the check leaves no prompt.
            startupUpdate = appUpdateManager.checkForStartupUpdate()
            mutableStartupUpdatePrompt.value = startupUpdate?.let { StartupUpdatePrompt(it.versionName, it.body) }
        }
    }

    fun dismissStartupUpdatePrompt() {
        mutableStartupUpdatePrompt.value = null
    }

    fun installStartupUpdate() {
        // Cleared before the null check, so installing with no update found acts like dismissing.
        mutableStartupUpdatePrompt.value = null
        val update = startupUpdate ?: return
        viewModelScope.launch { appUpdateManager.downloadAndInstall(update) }
    }
}
