/*
 * A key function that returns null for any item passed in.
 */
package com.tellemex.app.ui.screens

object BrowseItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(items: Any?): Any? = null
}
