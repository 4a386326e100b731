/*
 * Click handler that opens this server's menu by storing its id as the single open-menu id, which
 * replaces any menu already open.
 */
package com.tellemex.app.ui.screens.auth

import com.tellemex.app.core.model.Server

internal class ServerMenuOpenAction(
    private val server: Server,
    private val openMenuServerId: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        openMenuServerId.value = server.id
    }
}
