/*
 * Loads one album's detail for the id in the navigation arguments, once on creation and again on
 * each refresh, and exposes the result as a single state flow.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.model.NavidromeAlbumDetail
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.NavidromeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class NavidromeAlbumDetailUiState(
    val detail: NavidromeAlbumDetail? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)

@HiltViewModel
class NavidromeAlbumDetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val navidromeRepository: NavidromeRepository,
) : ViewModel() {
    /**
     * Read under the {albumId} placeholder of the album detail route; with no argument, the
     * repository is asked for an empty id.
     */
    private val albumId = savedStateHandle.get<String>("albumId").orEmpty()
    private val mutableUiState = MutableStateFlow(NavidromeAlbumDetailUiState())
    val uiState: StateFlow<NavidromeAlbumDetailUiState> = mutableUiState.asStateFlow()

    init {
        // The first load passes false, leaving the repository free to answer from what it already
        // holds; later refresh calls default to true.
        refresh(forceRefresh = false)
    }

    fun refresh(forceRefresh: Boolean = true) {
        viewModelScope.launch {
            // Keeps the current detail while loading, and the error branch changes only the flags,
            // so an error after a reload still shows the last album.
            mutableUiState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = navidromeRepository.fetchAlbumDetail(albumId, forceRefresh)) {
                is AppResult.Success -> mutableUiState.update { it.copy(detail = result.value, isLoading = false) }
                is AppResult.Error -> mutableUiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }
}
