/*
 * Shows a dialog that adds the book with id bookId to a collection: the user taps one of the
 * active library's collections, or types a name and presses Create to make a new collection with
 * the book in it. Both paths save through CollectionPickerViewModel and read back its uiState.
 * isLoading switches between a spinner and the list, and isSaving disables the rows and Create
 * while a save runs. A launched effect waits for addedMessage, then shows it as a toast and closes
 * the dialog.
 */
package com.tellemex.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.first

/** "Add to collection" for [bookId]: pick one of the library's collections or name a new one. */
@Composable
fun CollectionPickerDialog(
    bookId: String,
    onDismiss: () -> Unit,
    viewModel: CollectionPickerViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Keyed on bookId, so the typed name is cleared when the dialog is reused for another book.
    var newName by remember(bookId) { mutableStateOf("") }
    LaunchedEffect(bookId) {
        viewModel.load()
        // load() clears addedMessage synchronously before first starts collecting, so a message
        // left from an earlier picking on a retained view model cannot end the wait at once. first
        // suspends until a save succeeds, and the wait is cancelled if the dialog leaves
        // composition first.
        val added = viewModel.uiState.first { it.addedMessage != null }.addedMessage
        Toast.makeText(context, added, Toast.LENGTH_SHORT).show()
        // The dialog closes itself only after a success; a failed save leaves it open with the
        // error shown.
        onDismiss()
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Add to collection") },
        text = {
            Column {
                if (uiState.isLoading) {
                    CircularProgressIndicator(Modifier.padding(16.dp))
                } else {
                    LazyColumn(Modifier.heightIn(max = 280.dp)) {
                        // Rows are keyed by collection id, so a reload that reorders the list
                        // keeps each row tied to its collection.
                        items(uiState.collections, key = { it.id }) { collection ->
                            Text(
                                collection.name,
                                modifier = Modifier.fillMaxWidth()
                                    .clickable(enabled = !uiState.isSaving) { viewModel.addToCollection(collection, bookId) }
                                    .padding(vertical = 12.dp),
                            )
                        }
                    }
                }
                OutlinedTextField(
                    value = newName,
                    onValueChange = { newName = it },
                    label = { Text("New collection") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Shows a failure from either the load or a save, below the name field.
                uiState.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
            }
        },
        confirmButton = {
            TextButton(onClick = { viewModel.createCollection(newName, bookId) }, enabled = newName.isNotBlank() && !uiState.isSaving) {
                Text("Create")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
