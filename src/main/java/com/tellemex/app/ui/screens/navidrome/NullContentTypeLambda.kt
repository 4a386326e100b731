/*
 * A content-type function that gives null for every item, ignoring its argument.
 */
package com.tellemex.app.ui.screens.navidrome

object NullContentTypeLambda : (Any?) -> Any? {
    override fun invoke(unusedItem: Any?): Any? = null
}
