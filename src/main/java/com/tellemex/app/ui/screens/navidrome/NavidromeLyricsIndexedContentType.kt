package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeLyricsLine

/**
 * Content type for the synced lyrics list: looks up the line at the index in [items] and
 * always reports the `null` content type.
 */
internal class NavidromeLyricsIndexedContentType(
    private val items: List<NavidromeLyricsLine>,
) : (Int) -> Any? {
    /**
     * The lookup keeps the same out-of-range failure as the key function even though the result is
     * always null.
     */
    override fun invoke(index: Int): Any? {
        // The value is discarded; only the bounds check matters.
        items[index]
        return null
    }
}
