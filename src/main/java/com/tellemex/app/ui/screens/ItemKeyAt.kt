/*
 * Maps a list index to the key computed from that item.
 */
package com.tellemex.app.ui.screens

private class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
