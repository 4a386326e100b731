/*
 * Key function that ignores its item and always returns null.
 */
package com.tellemex.app.ui.screens.navidrome

internal object NavidromeAlbumsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
