/*
 * Provides a key function that returns null for any item it is given.
 */
package com.tellemex.app.ui.screens.navidrome

internal object NavidromeDefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
