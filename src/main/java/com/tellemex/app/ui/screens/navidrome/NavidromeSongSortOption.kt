/*
 * Sort choices for the songs list, each with its display label.
 */
package com.tellemex.app.ui.screens.navidrome

enum class NavidromeSongSortOption(val label: String) {
    TITLE_ASC("Title A-Z"),
    TITLE_DESC("Title Z-A"),
    ARTIST("Artist"),
    ALBUM("Album"),
}
