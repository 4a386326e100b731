package com.tellemex.app.ui.screens

// Default content type for the series items: every item has none.
internal object HomeSeriesNullContentType {
    /**
     * Returning null puts every item in one shared content type, so any item's composition can be
     * reused for another.
     */
    operator fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Nothing? = null
}
