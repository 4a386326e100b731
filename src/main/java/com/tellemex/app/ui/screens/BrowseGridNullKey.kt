/*
 * A function object that ignores its argument and always returns null.
 */
package com.tellemex.app.ui.screens

internal object BrowseGridNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
