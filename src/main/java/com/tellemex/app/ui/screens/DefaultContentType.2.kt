/*
 * Maps every item, null included, to a null content type.
 */
package com.tellemex.app.ui.screens

object DefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
