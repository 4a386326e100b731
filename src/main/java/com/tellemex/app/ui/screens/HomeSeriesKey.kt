package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SeriesStackSummary

// Maps an item index to the key of the series at that position.
internal class HomeSeriesKey(
    private val key: (SeriesStackSummary) -> Any,
    private val items: List<SeriesStackSummary>
) {
    /**
     * Keys must be unique across items, since lazy lists reject duplicate keys; an out-of-range
     * index throws.
     */
    operator fun invoke(index: Int): Any = key(items[index])
}
