/*
 * Turns a list index into a content type by passing that item to the given function.
 */
package com.tellemex.app.ui.screens.navidrome

private class NavidromeItemsContentTypeAdapter(
    private var contentType: (Any?) -> Nothing?,
    private var items: List<Any?>
) : Function1<Int, Nothing?> {
    override fun invoke(index: Int): Nothing? = contentType(items[index])
}
