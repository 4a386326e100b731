/*
 * Key function that ignores its item and always returns null.
 */
package com.tellemex.app.ui.screens

object HomeShelfNullKeyLambda: (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
