/*
 * Index-to-key function whose result is always null, whatever index it is given.
 */
package com.tellemex.app.ui.screens.navidrome

class NavidromeIndexedItemNullKeyLambda(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
