/*
 * Click handler usable wherever a () -> Unit is expected; it writes four shared Compose states, so
 * any composable reading them recomposes when the edit begins.
 */
package com.tellemex.app.ui.screens.auth

import com.tellemex.app.core.model.Server

internal class EditServerMenuAction(
    private val server: Server,
    private val openMenuServerId: androidx.compose.runtime.MutableState<String?>,
    private val editingServer: androidx.compose.runtime.MutableState<Server?>,
    private val editingName: androidx.compose.runtime.MutableState<String?>,
    private val editingBaseUrl: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Close the menu and prefill the edit dialog with the server's current values.
        openMenuServerId.value = null
        // editingServer keeps the untouched Server, while the name and URL states hold copies that
        // can then be changed.
        editingServer.value = server
        editingName.value = server.name
        editingBaseUrl.value = server.baseUrl
    }
}
