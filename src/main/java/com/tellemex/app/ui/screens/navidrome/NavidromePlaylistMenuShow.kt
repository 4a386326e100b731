/*
 * Click action that opens the playlist menu by setting its shared expanded flag.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class NavidromePlaylistMenuShow(private var menuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = true
    }
}
