/*
 * Loads release notes for the About page and keeps them in one StateFlow. Each refresh marks the
 * state as loading, reads the releases address from the session preferences, then fetches and
 * sorts the releases. On success it replaces the list; on failure it keeps the old list and sets
 * an error message.
 */
package com.tellemex.app.ui.screens

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.BuildConfig
import com.tellemex.app.playback.sync.PlaybackProgressSyncWorkerEntryPoint
import com.tellemex.app.update.AppUpdateInfo
import com.tellemex.app.update.compareVersionNames
import com.tellemex.app.update.fetchReleases
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * versionName defaults to the built app's version name, which the screen compares with each
 * release.
 */
data class AboutUiState(
    val versionName: String = BuildConfig.VERSION_NAME,
    val isLoading: Boolean = false,
    val releases: List<AppUpdateInfo> = emptyList(),
    val errorMessage: String? = null,
)

/** The app's version and the release notes from the releases host, newest first. */
@HiltViewModel
class AboutViewModel @Inject constructor(
    private val okHttpClient: OkHttpClient,
    @ApplicationContext private val appContext: Context,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(AboutUiState())
    val uiState: StateFlow<AboutUiState> = mutableUiState.asStateFlow()

    /**
     * Loading starts as soon as the view model is created, so the page needs no first tap.
     */
    init {
        refreshReleaseNotes()
    }

    fun refreshReleaseNotes() {
        // Set before launching, so the spinner shows and any stale error clears at once.
        mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val result = runCatching {
                // The releases address is a setting; the application's entry point hands out the settings.
                val preferences = EntryPointAccessors.fromApplication(appContext, PlaybackProgressSyncWorkerEntryPoint::class.java)
                    .sessionPreferences()
                // A missing address throws inside runCatching, so its message becomes the error
                // shown.
                val url = preferences.getUpdateReleasesUrl() ?: error("No releases address is set.")
                // The arguments are passed as b, a, which reverses compareVersionNames so the
                // newest version sorts first.
                okHttpClient.fetchReleases(url).sortedWith { a, b -> compareVersionNames(b.versionName, a.versionName) }
            }
            mutableUiState.update {
                it.copy(
                    isLoading = false,
                    releases = result.getOrNull() ?: it.releases,
                    errorMessage = result.exceptionOrNull()?.let { error -> error.message ?: "Release notes could not be loaded." },
                )
            }
        }
    }
}
