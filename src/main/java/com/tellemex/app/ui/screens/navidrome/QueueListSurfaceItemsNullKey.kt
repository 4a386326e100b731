/*
 * A key function that returns null for every item, whatever its value.
 */
package com.tellemex.app.ui.screens.navidrome

object QueueListSurfaceItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
