/*
 * Index-only content-type function that returns null for every item. Reading items[index] still
 * throws for an index outside the list.
 */
package com.tellemex.app.ui.screens.navidrome

private class NavidromeSearchIndexedNoContentType<T : Any>(
    private val items: List<T>
) : (Int) -> Nothing? {
    override fun invoke(index: Int): Nothing? {
        items[index]
        return null
    }
}
