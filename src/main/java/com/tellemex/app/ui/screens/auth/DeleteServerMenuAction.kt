/*
 * Menu action that closes the open server menu and marks the given server as the one pending
 * deletion, so a delete confirmation can read it.
 */
package com.tellemex.app.ui.screens.auth

import com.tellemex.app.core.model.Server

internal class DeleteServerMenuAction(
    private val server: Server,
    private val openMenuServerId: androidx.compose.runtime.MutableState<String?>,
    private val deletingServer: androidx.compose.runtime.MutableState<Server?>,
) : () -> Unit {
    override fun invoke() {
        openMenuServerId.value = null
        deletingServer.value = server
    }
}
