/*
 * Only stores the entry in the shared state pendingDownloadRemoval. Nothing is removed here, and
 * readers of that state recompose when it is written.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.runtime.MutableState

internal class NavidromeEntryRemovalRequest(private val entry: NavidromeHomeDownloadEntry, private val pendingDownloadRemoval: MutableState<NavidromeHomeDownloadEntry?>) : Function0<Unit> {
    override fun invoke() {
        pendingDownloadRemoval.value = entry
    }
}
