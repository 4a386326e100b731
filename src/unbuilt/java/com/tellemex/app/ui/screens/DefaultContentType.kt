/*
 * A function object that returns null as the content type for every item.
 */
package com.tellemex.app.ui.screens

internal object DefaultContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
