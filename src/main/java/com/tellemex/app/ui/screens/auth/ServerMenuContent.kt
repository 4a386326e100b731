/*
 * Builds the Edit and Delete dropdown items for one server's menu. Each item is wired to an action
 * object that changes the shared menu and dialog states passed to the constructor. Both items are
 * disabled while uiState.isBusy is true. Content is an extension on ColumnScope, so it must be
 * called from inside a column-based menu body.
 */
package com.tellemex.app.ui.screens.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.tellemex.app.core.model.Server
import com.tellemex.app.ui.components.AppDropdownMenuItem

internal class ServerMenuContent(
    private val server: Server,
    private val editingName: androidx.compose.runtime.MutableState<String?>,
    private val editingBaseUrl: androidx.compose.runtime.MutableState<String?>,
    private val uiState: ServersUiState,
    private val openMenuServerId: androidx.compose.runtime.MutableState<String?>,
    private val editingServer: androidx.compose.runtime.MutableState<Server?>,
    private val deletingServer: androidx.compose.runtime.MutableState<Server?>,
) {
    @Composable
    fun ColumnScope.Content() {
        // The edit action is rebuilt only when server or one of the two editing-text states
        // changes; the other captured states are not keys.
        val editMenuAction = remember(server, editingName, editingBaseUrl) {
            EditServerMenuAction(
                server = server,
                openMenuServerId = openMenuServerId,
                editingServer = editingServer,
                editingName = editingName,
                editingBaseUrl = editingBaseUrl,
            )
        }
        AppDropdownMenuItem(
            text = { Text("Edit") },
            onClick = editMenuAction,
            enabled = !uiState.isBusy,
        )
        // Keyed on server alone, so a new delete action is built only when the menu is shown for a
        // different server.
        val deleteMenuAction = remember(server) {
            DeleteServerMenuAction(
                server = server,
                openMenuServerId = openMenuServerId,
                deletingServer = deletingServer,
            )
        }
        AppDropdownMenuItem(
            text = { Text("Delete") },
            onClick = deleteMenuAction,
            enabled = !uiState.isBusy,
        )
    }
}
