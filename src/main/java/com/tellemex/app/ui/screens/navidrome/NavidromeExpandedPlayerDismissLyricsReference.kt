/*
 * A no-argument callback that hands the optional dismiss callback and the lyrics-mode state to
 * dismissLyricsMode each time it is invoked.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class NavidromeExpandedPlayerDismissLyricsReference(
    private val onDismissLyrics: (() -> Unit)?,
    private val showLyricsModeDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dismissLyricsMode(onDismissLyrics, showLyricsModeDelegate)
    }
}
