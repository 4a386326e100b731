/*
 * Turns a callback that takes a String id into a no-argument click handler by passing the captured
 * server's id.
 */
package com.tellemex.app.ui.screens.auth

import com.tellemex.app.core.model.Server

internal class ServerSelectAction(
    private val onServerSelected: (String) -> Unit,
    private val server: Server,
) : () -> Unit {
    override fun invoke() {
        onServerSelected(server.id)
    }
}
