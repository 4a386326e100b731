package com.tellemex.app.ui.screens

// Default key selector: no explicit key for any item.
object GenreDetailNoKey : (Any?) -> Any? {
    /**
     * Returning null for every item gives no stable keys, so positions, not identities, track
     * items.
     */
    override fun invoke(item: Any?): Any? = null
}
