/*
 * Hands the playlist and the shared delete-target state to setDeleteTarget, so this action records
 * a target and does not call any delete callback directly.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState
import com.tellemex.app.core.model.NavidromePlaylist

internal class NavidromeHomePlaylistDeleteAction(
    private val playlist: NavidromePlaylist,
    private val deleteTargetDelegate: MutableState<NavidromePlaylist?>,
) : () -> Unit {
    override fun invoke() = setDeleteTarget(deleteTargetDelegate, playlist)
}
