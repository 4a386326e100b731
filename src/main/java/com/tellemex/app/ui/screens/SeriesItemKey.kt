package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SeriesDetailEntry

// Resolves the lazy-list key for the entry at the given index.
@Suppress(
    "ktlint:standard:property-naming",
    "ktlint:standard:backing-property-naming",
)
private class SeriesItemKey(
    @JvmField val key: (Int, SeriesDetailEntry) -> Any,
    @JvmField val items: List<SeriesDetailEntry>,
) : (Int) -> Any {
    /**
     * Index must be within the items list, or the lookup throws before the key function is called.
     */
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
