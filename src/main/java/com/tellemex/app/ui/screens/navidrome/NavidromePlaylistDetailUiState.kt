package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromePlaylistDetail

/** State of the playlist detail screen; [reorderVersion] resets a locally dragged order. */
data class NavidromePlaylistDetailUiState(
    val detail: NavidromePlaylistDetail? = null,
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val isSaving: Boolean = false,
    val message: String? = null,
    val closeScreen: Boolean = false,
    val reorderVersion: Int = 0,
)
