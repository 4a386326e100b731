package com.tellemex.app.ui.screens

/**
 * Returns null for any item, so every row shares one default content type.
 */
internal object FacetBooksItemsDefaultKey : (Any) -> Any? {
    // Default content type: every item reports null.
    override fun invoke(item: Any): Any? = null
}
