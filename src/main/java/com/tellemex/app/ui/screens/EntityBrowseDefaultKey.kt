/*
 * A key function that ignores its item and always returns null.
 */
package com.tellemex.app.ui.screens

private object EntityBrowseDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
