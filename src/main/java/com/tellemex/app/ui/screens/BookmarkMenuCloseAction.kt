/*
 * Sets the shared menu-id state to null when invoked, undoing the id that the open action stores.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

private class BookmarkMenuCloseAction(
    private val bookmarkMenuIdState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        bookmarkMenuIdState.value = null
    }
}
