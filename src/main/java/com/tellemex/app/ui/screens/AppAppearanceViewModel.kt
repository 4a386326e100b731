/*
 * Turns the stored appearance preferences into an AppearanceUiState and writes changes back. Every
 * preferences emission is mapped through parseAppThemeMode into a StateFlow that starts eagerly,
 * so it holds the defaults until the first emission and stays current after that. The setters only
 * write preferences. The new values reach the UI when the preferences flow emits them again, so
 * nothing here changes uiState directly.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.BackendProvider
import com.tellemex.app.ui.theme.AppThemeMode
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Theme settings of both backends. The Material Design and immersive player options are
 * Navidrome settings; Audiobookshelf keeps the app's own palette.
 */
data class AppearanceUiState(
    val appThemeMode: AppThemeMode = AppThemeMode.FollowSystem,
    val navidromeThemeMode: AppThemeMode = AppThemeMode.FollowSystem,
    val materialDesignEnabled: Boolean = false,
    val immersivePlayerEnabled: Boolean = false,
) {
    /**
     * Any backend except NAVIDROME, including null, uses appThemeMode.
     */
    fun themeModeForBackend(backend: BackendProvider?): AppThemeMode =
        if (backend == BackendProvider.NAVIDROME) navidromeThemeMode else appThemeMode

    /**
     * This is false for every backend except NAVIDROME, whatever materialDesignEnabled holds.
     */
    fun materialDesignEnabledForBackend(backend: BackendProvider?): Boolean =
        backend == BackendProvider.NAVIDROME && materialDesignEnabled
}

/** A stored mode is the [AppThemeMode] name; anything else follows the system. */
internal fun parseAppThemeMode(value: String?): AppThemeMode =
    AppThemeMode.entries.firstOrNull { it.name.equals(value?.trim(), ignoreCase = true) }
        ?: AppThemeMode.FollowSystem

@HiltViewModel
class AppAppearanceViewModel @Inject constructor(
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    /**
     * Each stored mode string goes through parseAppThemeMode, which ignores surrounding spaces and
     * letter case. So " followsystem " gives FollowSystem, and null or unknown text also falls
     * back to FollowSystem.
     */
    val uiState: StateFlow<AppearanceUiState> = sessionPreferences.state
        .map { state ->
            AppearanceUiState(
                appThemeMode = parseAppThemeMode(state.appThemeMode),
                navidromeThemeMode = parseAppThemeMode(state.navidromeThemeMode),
                materialDesignEnabled = state.navidromeMaterialDesignEnabled,
                immersivePlayerEnabled = state.navidromeImmersivePlayerEnabled,
            )
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, AppearanceUiState())

    /** The Audiobookshelf side's theme mode; the app re-themes as the stored value comes back through [uiState]. */
    fun setThemeMode(mode: AppThemeMode) {
        // The mode is stored by its enum name, which is the form parseAppThemeMode reads back.
        viewModelScope.launch { sessionPreferences.setAppThemeMode(mode.name) }
    }

    fun setNavidromeMaterialDesignEnabled(enabled: Boolean) {
        viewModelScope.launch { sessionPreferences.setNavidromeMaterialDesignEnabled(enabled) }
    }

    fun setNavidromeImmersivePlayerEnabled(enabled: Boolean) {
        viewModelScope.launch { sessionPreferences.setNavidromeImmersivePlayerEnabled(enabled) }
    }
}
