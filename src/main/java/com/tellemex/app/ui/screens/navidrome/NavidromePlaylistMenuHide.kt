/*
 * Click action that closes the playlist menu by clearing its shared expanded flag.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class NavidromePlaylistMenuHide(private var menuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = false
    }
}
