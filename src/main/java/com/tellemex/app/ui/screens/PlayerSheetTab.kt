/*
 * The two tabs the player sheet can show: chapters or bookmarks.
 */
package com.tellemex.app.ui.screens

internal enum class PlayerSheetTab {
    Chapters,
    Bookmarks,
}
