/*
 * Expands a track row's menu by setting its shared expanded flag to true.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class NavidromePlaylistShowRowMenu(
    private val rowMenuExpanded: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        rowMenuExpanded.value = true
    }
}
