/*
 * Stateless key function that maps every item to null, whatever it is.
 */
package com.tellemex.app.ui.screens.navidrome

object NavidromeItemsNullKeyLambda : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
