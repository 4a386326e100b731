package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeLyricsLine

/**
 * Item key for the plain lyrics list: applies the [key] function to the line at the index in
 * [items].
 */
internal class NavidromeLyricsItemKey(
    private val key: (NavidromeLyricsLine) -> Any,
    private val items: List<NavidromeLyricsLine>,
) : (Int) -> Any {
    /**
     * The index must be within items or the lookup throws; the key function should give distinct
     * values per line, as lazy lists need unique keys.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
