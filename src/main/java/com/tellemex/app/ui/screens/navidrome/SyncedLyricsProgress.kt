/*
 * Pairs an index with a pre-start flag as one value compared field by field.
 */
package com.tellemex.app.ui.screens.navidrome

internal data class SyncedLyricsProgress(
    val currentIndex: Int,
    val isPreStart: Boolean,
)
