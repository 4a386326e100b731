/*
 * Provides the shared pieces of the library list pages: a scaffold that chooses between content,
 * spinner and empty or error text, a tappable browse row, and rename and delete dialogs. The
 * dialogs keep no text state of their own, so the caller holds the name and receives edits through
 * onNameChange. The scaffold checks isEmpty first, then isLoading, then errorMessage, so callers
 * must keep all three flags current.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * The frame of the library lists: a top bar with back, [actions] and, where [onOpenDrawer] is set,
 * a Home button, and [snackbarHostState]'s messages; below it the loading, error (with retry) or empty text while [isEmpty], else [content].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BrowseListScaffold(
    title: String,
    onBack: () -> Unit,
    onOpenDrawer: (() -> Unit)?,
    isLoading: Boolean,
    errorMessage: String?,
    isEmpty: Boolean,
    emptyText: String,
    onRetry: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
    snackbarHostState: SnackbarHostState? = null,
    content: @Composable () -> Unit,
) {
    // The snackbar slot is filled only when a state holder is passed, so pages without messages
    // get no host.
    Scaffold(
        snackbarHost = { snackbarHostState?.let { SnackbarHost(it) } },
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                },
                actions = {
                    actions()
                    if (onOpenDrawer != null) {
                        // Home comes after the caller's actions, so when it is present it is the
                        // rightmost icon.
                        IconButton(onClick = onOpenDrawer) { Icon(Icons.Outlined.Home, contentDescription = "Home") }
                    }
                },
            )
        },
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Content takes priority over loading: a refresh over a filled list keeps the list on
            // screen and shows no spinner.
            if (!isEmpty) {
                Column {
                    // An error over a list already shown (a failed rename, say) stays above it.
                    if (errorMessage != null) {
                        Text(
                            errorMessage,
                            color = MaterialTheme.colorScheme.error,
                            style = MaterialTheme.typography.bodySmall,
                            modifier = Modifier.padding(horizontal = AppScreenHorizontalPadding, vertical = 4.dp),
                        )
                    }
                    // Content sits below any error text in the same column, so an error pushes the
                    // list down instead of covering it.
                    content()
                }
            } else if (isLoading) {
                // The spinner appears only while nothing is loaded; an error passed together with
                // isLoading stays hidden until loading ends.
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else {
                Column(
                    modifier = Modifier.align(Alignment.Center).padding(AppScreenHorizontalPadding),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // With nothing to show, the error replaces the empty text. For example, an
                    // error "Network down" shows that text and a Retry button, while a null error
                    // shows emptyText with no button.
                    Text(errorMessage ?: emptyText, style = MaterialTheme.typography.bodyMedium)
                    if (errorMessage != null) Button(onClick = onRetry) { Text("Retry") }
                }
            }
        }
    }
}

/** A list row: title, a short subtitle and a chevron. */
@Composable
internal fun EntityBrowseRow(title: String, subtitle: String?, onClick: () -> Unit) {
    // Clipping comes before background and clickable, so both the tint and the press ripple keep
    // the rounded corners; padding comes last so the whole row stays tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(MaterialTheme.colorScheme.surfaceContainerLow.copy(alpha = 0.74f))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title takes all the spare width and ellipsizes at one line, so a long title cannot
        // push the subtitle or chevron off the row.
        Text(title, modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // A null subtitle still produces a Text, so the chevron keeps its place at the row's end.
        Text(subtitle.orEmpty(), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        // The chevron has no content description because the whole row is the click target.
        Icon(Icons.Outlined.ChevronRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** Asks for a new name; [onConfirm] gets the trimmed text, and is offered only when it is not blank. */
@Composable
internal fun RenameDialog(title: String, name: String, onNameChange: (String) -> Unit, onConfirm: (String) -> Unit, onDismiss: () -> Unit) {
    // Tapping outside and Cancel both call onDismiss; the dialog closes only when the caller stops
    // composing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { OutlinedTextField(value = name, onValueChange = onNameChange, singleLine = true, label = { Text("Name") }) },
        confirmButton = { TextButton(onClick = { onConfirm(name.trim()) }, enabled = name.isNotBlank()) { Text("Save") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/** Asks before deleting [name]. */
@Composable
internal fun DeleteDialog(name: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // Delete is always enabled; after either button the caller must stop showing the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Delete \"$name\"?") },
        confirmButton = { TextButton(onClick = onConfirm) { Text("Delete") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
