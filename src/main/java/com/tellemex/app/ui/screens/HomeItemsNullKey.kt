/*
 * A function that ignores its argument and returns null for every item.
 */
package com.tellemex.app.ui.screens

object HomeItemsNullKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
