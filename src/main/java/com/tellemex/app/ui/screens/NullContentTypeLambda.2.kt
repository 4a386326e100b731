/*
 * Gives null as the content type for every item, whatever it is.
 */
package com.tellemex.app.ui.screens

object NullContentTypeLambda : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
