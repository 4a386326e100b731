/*
 * Shows the server's libraries so the user can pick one, wiring a LibraryPickerViewModel to a
 * Material scaffold. The view model's state picks one of three views: a spinner, a message with
 * Retry and Manage Servers actions, or a lazy list of library rows. Its one-off events are
 * collected for as long as this route is composed and handed to a collector built from the
 * continue and exit callbacks. The top bar's Back and Settings buttons call onExitFlow and
 * onOpenSettings directly.
 */
package com.tellemex.app.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LibraryPickerRoute(
    onContinue: () -> Unit,
    onExitFlow: () -> Unit,
    onOpenSettings: () -> Unit,
    viewModel: LibraryPickerViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on the view model, so collection starts once and restarts only if a different instance
    // is supplied. It stops when the route leaves composition.
    LaunchedEffect(viewModel) {
        viewModel.events.collect(LibraryPickerRouteCollector(onContinue, onExitFlow))
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Choose a Library") },
                navigationIcon = {
                    IconButton(onClick = onExitFlow) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                },
                actions = {
                    IconButton(onClick = onOpenSettings) { Icon(Icons.Filled.Settings, contentDescription = "Settings") }
                }
            )
        }
    ) { innerPadding ->
        val libraries = uiState.libraries
        // The centered box appears only when the list is empty. When libraries exist, they stay on
        // screen even while a refresh is loading, with no spinner.
        if (libraries.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize().padding(innerPadding), contentAlignment = Alignment.Center) {
                // While loading with nothing to show, only the spinner appears and the retry
                // actions are hidden.
                if (uiState.isLoading) {
                    CircularProgressIndicator()
                } else {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // A null errorMessage after loading means the refresh succeeded but found
                        // nothing, so the fallback text is shown instead.
                        Text(uiState.errorMessage ?: "This server has no libraries.", style = MaterialTheme.typography.bodyMedium)
                        Button(onClick = viewModel::refresh) { Text("Retry") }
                        TextButton(onClick = viewModel::manageServers) { Text("Manage Servers") }
                    }
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Rows are keyed by library id so each row keeps its state when the list reorders,
                // and the content type lambda yields null for every row. Each item builds a
                // LibraryListSurfaceItemContent from the full list, the active id,
                // selectionEnabled and selectLibrary, then calls its Content with the item scope
                // and index.
                items(
                    count = libraries.size,
                    key = LibraryListSurfaceItemsKey({ it.id }, libraries),
                    contentType = LibraryListSurfaceItemsContentType(LibraryListSurfaceItemsNullContentType, libraries)
                ) { index ->
                    LibraryListSurfaceItemContent(libraries, uiState.activeLibraryId, uiState.selectionEnabled, viewModel::selectLibrary)
                        .Content(this, index)
                }
            }
        }
    }
}
