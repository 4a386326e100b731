/*
 * A shared function object that ignores its argument and always returns null.
 */
package com.tellemex.app.ui.screens

object DownloadsDefaultItemKey : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = null
}
