package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.NavidromeEqualizerProfile
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The profile being edited: a saved one ([profileId] set) or a new one. */
data class NavidromeEqualizerEditorState(
    val profileId: String? = null,
    val name: String = "Custom",
    val bandLevelsDb: List<Float> = List(NavidromeEqualizerProfile.BAND_COUNT) { 0f },
)

data class NavidromeEqualizerUiState(
    val enabled: Boolean = false,
    val profiles: List<NavidromeEqualizerProfile> = emptyList(),
    val activeProfileId: String? = null,
    val editor: NavidromeEqualizerEditorState = NavidromeEqualizerEditorState(),
    val hasUnsavedChanges: Boolean = false,
)

/**
 * The Navidrome equalizer: on and off, the saved profiles and the active one, and an editor whose
 * band levels are saved into a profile that then becomes active.
 */
@HiltViewModel
class NavidromeEqualizerViewModel @Inject constructor(
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    // Null while the editor shows the active profile unchanged.
    private val editedProfile = MutableStateFlow<NavidromeEqualizerEditorState?>(null)

    val uiState: StateFlow<NavidromeEqualizerUiState> =
        combine(sessionPreferences.state, editedProfile) { preferences, edited ->
            val active = preferences.navidromeEqualizerProfiles.firstOrNull { it.id == preferences.navidromeEqualizerActiveProfileId }
            NavidromeEqualizerUiState(
                enabled = preferences.navidromeEqualizerEnabled,
                profiles = preferences.navidromeEqualizerProfiles,
                activeProfileId = active?.id,
                editor = edited
                    ?: active?.let { NavidromeEqualizerEditorState(it.id, it.name, it.effectiveBandLevelsDb()) }
                    ?: NavidromeEqualizerEditorState(),
                hasUnsavedChanges = edited != null,
            )
        }.stateIn(viewModelScope, SharingStarted.Eagerly, NavidromeEqualizerUiState())

    fun setEnabled(enabled: Boolean) {
        viewModelScope.launch { sessionPreferences.setNavidromeEqualizerEnabled(enabled) }
    }

    fun selectProfile(profileId: String) {
        editedProfile.value = null
        viewModelScope.launch { sessionPreferences.setNavidromeEqualizerActiveProfileId(profileId) }
    }

    fun newProfile() {
        editedProfile.value = NavidromeEqualizerEditorState(name = "Custom ${uiState.value.profiles.size + 1}")
    }

    fun updateEditorName(name: String) {
        editedProfile.value = uiState.value.editor.copy(name = name)
    }

    fun updateBandLevel(band: Int, levelDb: Float) {
        val editor = uiState.value.editor
        val maxDb = NavidromeEqualizerProfile.MAX_LEVEL_DB
        editedProfile.value = editor.copy(
            bandLevelsDb = editor.bandLevelsDb.mapIndexed { index, level -> if (index == band) levelDb.coerceIn(-maxDb, maxDb) else level },
        )
    }

    /** Saves the editor into its profile (a new one gets an id) and makes that profile active. */
    fun saveEditor() {
        val editor = uiState.value.editor
        val profiles = uiState.value.profiles
        val profile = NavidromeEqualizerProfile(
            id = editor.profileId ?: UUID.randomUUID().toString(),
            name = editor.name.trim().ifBlank { "Custom" },
            bandLevelsDb = editor.bandLevelsDb,
        )
        viewModelScope.launch {
            val updated = if (profiles.any { it.id == profile.id }) profiles.map { if (it.id == profile.id) profile else it } else profiles + profile
            sessionPreferences.setNavidromeEqualizerProfiles(updated)
            sessionPreferences.setNavidromeEqualizerActiveProfileId(profile.id)
            editedProfile.value = null
        }
    }

    /** Deletes the edited profile when it is saved; a new one is only discarded. */
    fun deleteEditor() {
        val profileId = uiState.value.editor.profileId
        val profiles = uiState.value.profiles
        editedProfile.value = null
        if (profileId != null) {
            viewModelScope.launch { sessionPreferences.setNavidromeEqualizerProfiles(profiles.filterNot { it.id == profileId }) }
        }
    }
}
