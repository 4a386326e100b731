/*
 * Maps a list position to the key that key gives for the item there.
 */
package com.tellemex.app.ui.screens

class HomeShelfKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
