package com.tellemex.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.Server
import com.tellemex.app.ui.components.AppDropdownMenu
import com.tellemex.app.ui.components.AppDropdownMenuItem

@Composable
fun ServersManagementScreen(
    onBackClick: () -> Unit,
    onAddServerClick: () -> Unit,
    onMenuClick: (() -> Unit)?,
    viewModel: ServerManagementViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    var editingServer by remember { mutableStateOf<Server?>(null) }
    var deletingServer by remember { mutableStateOf<Server?>(null) }
    LaunchedEffect(uiState.toastMessage) {
        uiState.toastMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.clearToastMessage()
        }
    }

    SettingsPage("Manage Servers", onBackClick, onMenuClick) {
        if (uiState.isSwitching) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        uiState.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium) }
        if (uiState.servers.isEmpty()) Text("No saved servers.", style = MaterialTheme.typography.bodyMedium)
        uiState.servers.forEach { server ->
            ManagedServerRow(
                server = server,
                active = server.id == uiState.activeServerId,
                onClick = { viewModel.switchServer(server) },
                onEdit = { editingServer = server },
                onDelete = { deletingServer = server },
            )
        }
        OutlinedButton(onClick = onAddServerClick) {
            Icon(Icons.Filled.Add, contentDescription = null)
            Text("Add Server", modifier = Modifier.padding(start = 8.dp))
        }
    }

    editingServer?.let { server ->
        var name by remember(server) { mutableStateOf(server.name) }
        var baseUrl by remember(server) { mutableStateOf(server.baseUrl) }
        AlertDialog(
            onDismissRequest = { editingServer = null },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.updateServer(server, name, baseUrl)
                    editingServer = null
                }) { Text("Save") }
            },
            dismissButton = { TextButton(onClick = { editingServer = null }) { Text("Cancel") } },
            title = { Text("Edit Server") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("Server name") }, singleLine = true)
                    OutlinedTextField(value = baseUrl, onValueChange = { baseUrl = it }, label = { Text("Server URL") }, singleLine = true)
                }
            },
        )
    }
    deletingServer?.let { server ->
        AlertDialog(
            onDismissRequest = { deletingServer = null },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deleteServer(server)
                    deletingServer = null
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { deletingServer = null }) { Text("Cancel") } },
            title = { Text("Delete ${server.name}?") },
            text = { Text("The server, its sign-in and its saved data are removed from this device.") },
        )
    }
}

@Composable
private fun ManagedServerRow(server: Server, active: Boolean, onClick: () -> Unit, onEdit: () -> Unit, onDelete: () -> Unit) {
    var menuExpanded by remember { mutableStateOf(false) }
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = if (active) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
    ) {
        Row(modifier = Modifier.padding(start = 16.dp, top = 10.dp, bottom = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(server.name + if (active) " (Active)" else "", style = MaterialTheme.typography.titleMedium)
                Text(server.baseUrl, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            Box {
                IconButton(onClick = { menuExpanded = true }) { Icon(Icons.Filled.MoreVert, contentDescription = "More for ${server.name}") }
                AppDropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                    AppDropdownMenuItem(text = { Text("Edit") }, onClick = {
                        menuExpanded = false
                        onEdit()
                    })
                    AppDropdownMenuItem(text = { Text("Delete") }, onClick = {
                        menuExpanded = false
                        onDelete()
                    })
                }
            }
        }
    }
}
