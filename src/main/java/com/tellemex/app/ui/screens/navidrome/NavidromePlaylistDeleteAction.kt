/*
 * Click action that records the given playlist as the one pending deletion, then closes its menu,
 * by writing both shared Compose states.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

import com.tellemex.app.core.model.NavidromePlaylist

internal class NavidromePlaylistDeleteAction(
    private var playlist: NavidromePlaylist,
    private var deleteTarget: MutableState<NavidromePlaylist?>,
    private var menuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        deleteTarget.value = playlist
        menuExpanded.value = false
    }
}
