package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeLyricsLine

/**
 * Content type for the plain lyrics list: applies the [contentType] function to the line at the
 * index in [items].
 */
internal class NavidromeLyricsItemContentType(
    private val contentType: (NavidromeLyricsLine) -> Any?,
    private val items: List<NavidromeLyricsLine>,
) : (Int) -> Any? {
    /**
     * Returning equal values for lines lets the lazy list reuse their compositions for one
     * another.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
