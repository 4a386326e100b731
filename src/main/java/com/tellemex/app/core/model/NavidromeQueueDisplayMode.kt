/*
 * Lists the two queue display modes, FULL and SONGS_TAB_PREVIEW, that callers can choose between.
 */
package com.tellemex.app.core.model

enum class NavidromeQueueDisplayMode {
    FULL,
    SONGS_TAB_PREVIEW,
}
