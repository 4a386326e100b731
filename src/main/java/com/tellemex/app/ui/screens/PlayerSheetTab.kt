package com.tellemex.app.ui.screens

/**
 * Two sheet tabs; ordinals follow declaration order, with Chapters first.
 */
private enum class PlayerSheetTab {
    Chapters,
    Bookmarks,
}
