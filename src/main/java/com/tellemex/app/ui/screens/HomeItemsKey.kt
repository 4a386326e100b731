/*
 * Maps a list index to the key that the wrapped function computes for the item there.
 */
package com.tellemex.app.ui.screens

class HomeItemsKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return this.key(items[index])
    }
}
