package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

/**
 * Holds the optional dismiss callback and the lyrics-mode state so dismissLyricsMode gets both on
 * each invoke.
 */
private class NavidromeExpandedPlayerDismissLyricsReference(
    private val onDismissLyrics: (() -> Unit)?,
    private val showLyricsModeDelegate: MutableState<Boolean>,
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        dismissLyricsMode(onDismissLyrics, showLyricsModeDelegate)
    }
}
