/*
 * Key function that ignores its item and always returns null, the only value Nothing? allows.
 */
package com.tellemex.app.ui.screens

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
