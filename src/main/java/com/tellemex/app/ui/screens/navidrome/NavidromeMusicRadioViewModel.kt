package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import com.tellemex.app.playback.navidrome.NavidromePlayerController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** [seed] is the playing song a radio can start from (none while a station or nothing plays). */
data class NavidromeMusicRadioUiState(
    val seed: NavidromeTrack? = null,
    val isLoading: Boolean = false,
    val queuedCount: Int = 0,
    val errorMessage: String? = null,
)

/** Music radio: a shuffled queue from the seed's artist and random albums, played at once. */
@HiltViewModel
class NavidromeMusicRadioViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
    private val playerController: NavidromePlayerController,
) : ViewModel() {
    private val loadState = MutableStateFlow(NavidromeMusicRadioUiState())

    val uiState: StateFlow<NavidromeMusicRadioUiState> = combine(loadState, playerController.state) { state, player ->
        state.copy(seed = player.currentTrack?.takeUnless { it.id.startsWith("radio:") })
    }.stateIn(viewModelScope, SharingStarted.Eagerly, loadState.value)

    /** Starts a radio from the playing song when [fromSeed], else from random albums only. */
    fun start(fromSeed: Boolean) {
        val seed = if (fromSeed) uiState.value.seed else null
        viewModelScope.launch {
            loadState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = navidromeRepository.fetchMusicRadioTracks(seed)) {
                is AppResult.Success -> {
                    playerController.playTracks(result.value, 0)
                    loadState.update { it.copy(isLoading = false, queuedCount = result.value.size) }
                }
                is AppResult.Error -> loadState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }
}
