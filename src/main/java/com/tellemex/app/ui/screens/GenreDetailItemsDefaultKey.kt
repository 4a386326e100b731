package com.tellemex.app.ui.screens

/**
 * Returns null for any item, so all genre rows share one content type.
 */
private object GenreDetailItemsDefaultKey : (Any) -> Any? {
    // Default content type: every item reports null.
    override fun invoke(item: Any): Any? = null
}
