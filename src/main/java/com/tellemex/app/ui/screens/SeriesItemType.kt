package com.tellemex.app.ui.screens

import com.tellemex.app.core.model.SeriesDetailEntry

// Content type lookup; every entry shares the null content type.
@Suppress(
    "ktlint:standard:property-naming",
    "ktlint:standard:backing-property-naming",
)
private class SeriesItemType(
    @JvmField val items: List<SeriesDetailEntry>,
) : (Int) -> Any? {
    /**
     * The list read still runs, so an out-of-range index throws instead of quietly giving null.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
