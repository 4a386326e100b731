/*
 * Returns null for any item passed in; the argument is never read.
 */
package com.tellemex.app.ui.screens

object HomeItemsNullKey2 : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
