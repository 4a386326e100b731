package com.tellemex.app.ui.screens

// Default per-item content type: none.
internal object SearchSeriesNullContentType : (Any?) -> Any? {
    /**
     * Returns null for every item, so every item shares one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
