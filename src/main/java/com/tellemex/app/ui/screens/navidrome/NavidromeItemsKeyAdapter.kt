/*
 * Turns a list index into a key by applying the key function to that item.
 */
package com.tellemex.app.ui.screens.navidrome

private class NavidromeItemsKeyAdapter(
    private var key: (Any?) -> Any,
    private var items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any = key(items[index])
}
