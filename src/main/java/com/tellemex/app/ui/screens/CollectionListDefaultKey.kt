/*
 * A key function that returns null for any item it is given.
 */
package com.tellemex.app.ui.screens

internal object CollectionListDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
