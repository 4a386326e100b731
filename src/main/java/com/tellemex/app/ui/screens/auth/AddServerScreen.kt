package com.tellemex.app.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Connects the view model to the screen: field edits and the test tap go straight to the view
 * model, while continue is intercepted here before reaching the caller's onContinue.
 */
@Composable
fun AddServerRoute(
    onContinue: (serverName: String, baseUrl: String) -> Unit,
    onBack: () -> Unit,
    showBack: Boolean = true,
    viewModel: AddServerViewModel = hiltViewModel()
) {
    // Collection follows the lifecycle, so state updates stop while the screen is below the
    // started state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Null means no dialog is showing; a non-null value is the message text the duplicate dialog
    // displays.
    var pendingDuplicate by remember { mutableStateOf<String?>(null) }

    AddServerScreen(
        state = uiState,
        onServerNameChange = viewModel::onServerNameChange,
        onBaseUrlChange = viewModel::onBaseUrlChange,
        onTestConnection = viewModel::onTestConnectionClick,
        onContinue = { serverName, baseUrl ->
            val duplicateMessage = viewModel.duplicateServerMessage(baseUrl)
            if (duplicateMessage != null) {
                // Storing the message opens the dialog instead of navigating; since OK only clears
                // it, the user has to change the address and continue again.
                pendingDuplicate = duplicateMessage
            } else {
                // Reached only when the duplicate check returns null, and it receives the
                // already-trimmed name and address from the screen.
                onContinue(serverName, baseUrl)
            }
        },
        onBack = onBack,
        showBack = showBack
    )

    // Dismissing the dialog and pressing OK both just reset the flag, so there is no way to
    // continue past a duplicate from here.
    pendingDuplicate?.let { message ->
        AlertDialog(
            onDismissRequest = { pendingDuplicate = null },
            confirmButton = {
                TextButton(onClick = { pendingDuplicate = null }) { Text("OK") }
            },
            title = { Text("Server Already Added") },
            text = { Text(message) }
        )
    }
}

/**
 * Holds only the http confirmation flag itself; everything else it shows comes from state, and
 * every action goes out through the callbacks.
 */
@Composable
private fun AddServerScreen(
    state: AddServerUiState,
    onServerNameChange: (String) -> Unit,
    onBaseUrlChange: (String) -> Unit,
    onTestConnection: () -> Unit,
    onContinue: (serverName: String, baseUrl: String) -> Unit,
    onBack: () -> Unit,
    showBack: Boolean
) {
    var pendingInsecureServer by remember { mutableStateOf(false) }
    val normalizedServerName = state.serverName.trim()
    val normalizedBaseUrl = state.baseUrl.trim()

    // Zero content insets stop the Scaffold from padding for system bars; the Box adds status-bar
    // and keyboard padding itself, so the form moves up when the keyboard opens.
    Scaffold(
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .statusBarsPadding()
                .imePadding()
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopCenter),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    "Add Audiobookshelf Server",
                    style = MaterialTheme.typography.headlineMedium,
                    modifier = Modifier.padding(top = 8.dp)
                )

                OutlinedTextField(
                    value = state.serverName,
                    onValueChange = onServerNameChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Server Name") },
                    singleLine = true,
                    isError = state.serverNameError != null,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        autoCorrectEnabled = false
                    )
                )
                // Uses the same non-null test as the field's isError, so the red outline and the
                // message always appear together.
                if (state.serverNameError != null) {
                    Text(
                        text = state.serverNameError,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                // Turns off capitalization and autocorrect and uses an ASCII keyboard so the
                // keyboard doesn't alter the typed address; this field has no error state of its
                // own.
                OutlinedTextField(
                    value = state.baseUrl,
                    onValueChange = onBaseUrlChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Server Address") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.None,
                        autoCorrectEnabled = false,
                        keyboardType = KeyboardType.Ascii
                    )
                )

                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Disabled for a blank address and while a test is running, so repeated taps
                    // can't start overlapping tests.
                    OutlinedButton(
                        onClick = onTestConnection,
                        enabled = state.baseUrl.isNotBlank() && !state.isTestingConnection,
                        modifier = Modifier.weight(1f)
                    ) {
                        // The small spinner takes the label's place, so the button keeps its size
                        // while the test runs.
                        if (state.isTestingConnection) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .size(18.dp)
                                    .padding(vertical = 1.dp),
                                strokeWidth = 2.dp
                            )
                        } else {
                            Text("Test Connection")
                        }
                    }

                    // Whether Continue is enabled comes entirely from canContinue in the view
                    // model; this screen does not check the fields itself.
                    Button(
                        onClick = {
                            // Plain HTTP servers need an explicit confirmation first
                            if (normalizedBaseUrl.isHttpUrl()) {
                                // Holds back onContinue until the user confirms in the dialog
                                // below.
                                pendingInsecureServer = true
                            } else {
                                onContinue(normalizedServerName, normalizedBaseUrl)
                            }
                        },
                        enabled = state.canContinue,
                        modifier = Modifier.weight(1f)
                    ) { Text("Continue") }
                }

                // Uses the primary color only when connectionSuccess is exactly true; both false
                // and null fall back to the error color.
                if (state.connectionMessage != null) {
                    Text(
                        text = state.connectionMessage,
                        color = if (state.connectionSuccess == true) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.error
                        },
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

                // When showBack is false, no Back button is shown and the screen offers no way
                // back.
                if (showBack) {
                    Button(
                        onClick = onBack,
                        modifier = Modifier.fillMaxWidth()
                    ) { Text("Back") }
                }
            }
        }

        // Confirm clears the flag and then forwards the same trimmed values the Continue button
        // would have sent; Cancel and outside dismissal only clear the flag.
        if (pendingInsecureServer) {
            AlertDialog(
                onDismissRequest = { pendingInsecureServer = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            pendingInsecureServer = false
                            onContinue(normalizedServerName, normalizedBaseUrl)
                        }
                    ) { Text("Continue") }
                },
                dismissButton = {
                    TextButton(onClick = { pendingInsecureServer = false }) { Text("Cancel") }
                },
                title = { Text("Unencrypted Connection") },
                text = { Text("This server uses http://, so your password and listening data are sent unencrypted.") }
            )
        }
    }
}

private fun String.isHttpUrl(): Boolean = trim()
    .startsWith("http://", ignoreCase = true)
