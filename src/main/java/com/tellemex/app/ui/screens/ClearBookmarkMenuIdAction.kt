/*
 * Clears the shared bookmark menu id, the same state that BookmarkMenuIdSetAction and
 * EditBookmarkAction write.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

private class ClearBookmarkMenuIdAction(
    private val bookmarkMenuId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        bookmarkMenuId.value = null
    }
}
