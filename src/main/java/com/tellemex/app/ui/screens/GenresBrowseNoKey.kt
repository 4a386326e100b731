package com.tellemex.app.ui.screens

// Default key selector: no explicit key for any item.
object GenresBrowseNoKey : (Any?) -> Any? {
    /**
     * Null for every item means no explicit keys for the rows.
     */
    override fun invoke(item: Any?): Any? = null
}
