/*
 * Lists the saved servers and lets the user select, edit, delete or add one. ServersRoute reads
 * the list, the active id, the busy flag and the error from ServersViewModel. It keeps purely
 * visual state locally: which row's menu is open, which server is being edited with its edited
 * name and address, and which server awaits delete confirmation. Each row is drawn by ServerRow
 * with menu entries from ServerMenuContent. The edit and delete dialogs appear after the scaffold
 * whenever their holder is non-null. Saving or confirming calls the view model and then clears the
 * holder, which closes the dialog.
 */
package com.tellemex.app.ui.screens.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.Server
import com.tellemex.app.ui.components.AppDropdownMenu

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServersRoute(
    onAddServer: () -> Unit,
    onAuthCompleted: () -> Unit,
    onServerSelected: (serverName: String, baseUrl: String) -> Unit,
    onExitFlow: () -> Unit,
    viewModel: ServersViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Holds at most one server id, so opening one row's menu closes any other. These holders use
    // remember, so they reset when the activity is recreated.
    val openMenuServerId = remember { mutableStateOf<String?>(null) }
    val editingServer = remember { mutableStateOf<Server?>(null) }
    // Nullable text holders for the edit dialog. They stay set after the dialog closes and are
    // read only while editingServer is non-null.
    val editingName = remember { mutableStateOf<String?>(null) }
    val editingBaseUrl = remember { mutableStateOf<String?>(null) }
    val deletingServer = remember { mutableStateOf<Server?>(null) }
    LaunchedEffect(viewModel) {
        // Keyed on the view model, so events are collected once per instance while this route is
        // composed.
        viewModel.events.collect(ServersRouteEventCollector(onAuthCompleted, onServerSelected))
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Servers") },
                navigationIcon = {
                    IconButton(onClick = onExitFlow) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                }
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                onClick = onAddServer,
                icon = { Icon(Icons.Filled.Add, contentDescription = null) },
                text = { Text("Add Server") }
            )
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // An error, when present, is shown as the first list item, above the servers.
            uiState.errorMessage?.let { message ->
                item { Text(message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium) }
            }
            // Keyed by server id so rows keep their state when the list changes. Row clicks are
            // disabled while the view model is busy.
            items(uiState.servers, key = { it.id }) { server ->
                ServerRow(
                    server = server,
                    active = server.id == uiState.activeServerId,
                    enabled = !uiState.isBusy,
                    onClick = ServerSelectAction(viewModel::selectServer, server),
                    menuExpanded = openMenuServerId.value == server.id,
                    onOpenMenu = ServerMenuOpenAction(server, openMenuServerId),
                    onDismissMenu = ServerMenuClearAction(openMenuServerId)
                ) {
                    // ServerMenuContent receives the current uiState along with the same holders
                    // that drive the menu and the dialogs below.
                    with(ServerMenuContent(server, editingName, editingBaseUrl, uiState, openMenuServerId, editingServer, deletingServer)) {
                        Content()
                    }
                }
            }
        }
    }

    // Null fields are sent as empty strings. The dialog closes as soon as updateServer returns.
    editingServer.value?.let { server ->
        EditServerDialog(
            name = editingName,
            baseUrl = editingBaseUrl,
            onDismiss = { editingServer.value = null },
            onSave = {
                viewModel.updateServer(server, editingName.value.orEmpty(), editingBaseUrl.value.orEmpty())
                editingServer.value = null
            }
        )
    }
    // Confirming deletes the server and then closes the dialog. Outside taps and Cancel only clear
    // the holder, leaving the server in place.
    deletingServer.value?.let { server ->
        AlertDialog(
            onDismissRequest = { deletingServer.value = null },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteServer(server)
                    deletingServer.value = null
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { deletingServer.value = null }) { Text("Cancel") } },
            title = { Text("Delete ${server.name}?") },
            text = { Text("The server, its sign-in and its saved data are removed from this device.") }
        )
    }
}

@Composable
private fun ServerRow(
    server: Server,
    active: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    menuExpanded: Boolean,
    onOpenMenu: () -> Unit,
    onDismissMenu: () -> Unit,
    menuContent: @Composable ColumnScope.() -> Unit
) {
    // The active server stands out by its primaryContainer color, and the whole card is the click
    // target.
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = if (active) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        modifier = Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick)
    ) {
        // With no end padding, the menu button sits at the card's edge.
        Row(modifier = Modifier.padding(start = 14.dp, top = 6.dp, bottom = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            // A weight of 1 gives the texts all the width the button leaves. Single lines with
            // ellipsis keep long names and addresses from pushing the button off the card.
            Column(modifier = Modifier.weight(1f).padding(vertical = 8.dp)) {
                Text(server.name, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(
                    server.baseUrl,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The box anchors the dropdown to the menu button.
            Box {
                IconButton(onClick = onOpenMenu) { Icon(Icons.Filled.MoreVert, contentDescription = "Server actions") }
                AppDropdownMenu(expanded = menuExpanded, onDismissRequest = onDismissMenu, content = menuContent)
            }
        }
    }
}

@Composable
private fun EditServerDialog(
    name: MutableState<String?>,
    baseUrl: MutableState<String?>,
    onDismiss: () -> Unit,
    onSave: () -> Unit
) {
    // Save stays disabled until the address is non-blank, but the name may be left empty.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onSave, enabled = !baseUrl.value.isNullOrBlank()) { Text("Save") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Edit Server") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both fields write straight into the caller's holders, and a null holder shows as
                // an empty field.
                OutlinedTextField(
                    value = name.value.orEmpty(),
                    onValueChange = { name.value = it },
                    label = { Text("Server Name") },
                    singleLine = true
                )
                OutlinedTextField(
                    value = baseUrl.value.orEmpty(),
                    onValueChange = { baseUrl.value = it },
                    label = { Text("Server Address") },
                    singleLine = true
                )
            }
        }
    )
}
