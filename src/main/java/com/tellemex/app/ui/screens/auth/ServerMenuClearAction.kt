/*
 * Click handler that closes whichever server menu is open by clearing the shared open-menu id.
 */
package com.tellemex.app.ui.screens.auth

internal class ServerMenuClearAction(
    private val openMenuServerId: androidx.compose.runtime.MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        openMenuServerId.value = null
    }
}
