package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The downloaded view's layout: a list, or a grid of covers. */
@HiltViewModel
class NavidromeDownloadedViewModel @Inject constructor(
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    val isGridLayout: StateFlow<Boolean> = sessionPreferences.state
        .map { it.navidromeDownloadedLayoutMode == GRID_LAYOUT }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    fun toggleLayout() {
        viewModelScope.launch {
            sessionPreferences.setNavidromeDownloadedLayoutMode(if (isGridLayout.value) LIST_LAYOUT else GRID_LAYOUT)
        }
    }

    private companion object {
        const val GRID_LAYOUT = "grid"
        const val LIST_LAYOUT = "list"
    }
}
