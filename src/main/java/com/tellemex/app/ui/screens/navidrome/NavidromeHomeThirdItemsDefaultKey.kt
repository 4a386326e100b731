/*
 * Ignores its item and returns null every time, giving no key.
 */
package com.tellemex.app.ui.screens.navidrome

object NavidromeHomeThirdItemsDefaultKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
