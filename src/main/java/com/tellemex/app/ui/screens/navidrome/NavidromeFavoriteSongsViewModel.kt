/*
 * Exposes the current session's favourite tracks as a StateFlow and recomputes the list each time
 * the session preferences emit.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.NavidromeTrack
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** The signed-in session's favourite songs, kept on the device, in the order they were added. */
@HiltViewModel
class NavidromeFavoriteSongsViewModel @Inject constructor(
    private val sessionPreferences: SessionPreferences,
) : ViewModel() {
    /**
     * Eager sharing starts collecting when the view model is created, so the list is already
     * filled when a screen first reads it; it is empty until then.
     */
    val favorites: StateFlow<List<NavidromeTrack>> = sessionPreferences.state
        .map(::favoriteTracksForCurrentSession)
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
}
