package com.tellemex.app.ui.screens

// Default per-item value used when no key is supplied.
internal object SearchRecentNullKey : (Any?) -> Any? {
    /**
     * Returns null for every item, so no explicit key is used.
     */
    override fun invoke(item: Any?): Any? = null
}
