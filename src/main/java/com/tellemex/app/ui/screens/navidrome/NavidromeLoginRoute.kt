/*
 * A two-step sign-in flow for a Navidrome server. The route collects the login view model's state,
 * wraps its methods in remembered callbacks and passes both to a stateless screen. The state's
 * step field picks which fields are shown: server name and address first, then username and
 * password. Back, both the system gesture and the on-screen button, returns from the account step
 * to the server step and otherwise leaves through onBackToBackendSelector. Once the state reports
 * isSignedIn, the route calls onSignedIn a single time for that change.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/** Sign-in to a Navidrome server: the server's address first, then the account. */
@Composable
fun NavidromeLoginRoute(
    onBackToBackendSelector: () -> Unit,
    onSignedIn: () -> Unit,
    viewModel: NavidromeLoginViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on isSignedIn, so the effect runs at first composition and again each time the flag
    // flips. onSignedIn is called only on runs where the flag is true.
    LaunchedEffect(state.isSignedIn) {
        if (state.isSignedIn) onSignedIn()
    }
    // Remembered once per view model so BackHandler and the "Change server" button share the same
    // instance.
    val backToServerStep = remember(viewModel) { NavidromeLoginBackToServerStep(viewModel) }
    // Back from the account step returns to the server step; from the server step it leaves.
    BackHandler {
        // state is read through its delegate when back is pressed, so the branch follows the step
        // current at that moment. The handler is always enabled, so system back never takes its
        // default path here.
        if (state.step == NavidromeLoginStep.Credentials) backToServerStep() else onBackToBackendSelector()
    }
    NavidromeLoginScreen(
        state = state,
        onServerNameChange = remember(viewModel) { NavidromeLoginServerNameChange(viewModel) },
        onBaseUrlChange = remember(viewModel) { NavidromeLoginBaseUrlChange(viewModel) },
        onUsernameChange = remember(viewModel) { NavidromeLoginUsernameChange(viewModel) },
        onPasswordChange = remember(viewModel) { NavidromeLoginPasswordChange(viewModel) },
        onTestConnection = remember(viewModel) { NavidromeLoginTestConnection(viewModel) },
        onSubmit = remember(viewModel) { NavidromeLoginSubmit(viewModel) },
        onBackToServerStep = backToServerStep,
        onBackToBackendSelector = onBackToBackendSelector,
    )
}

/**
 * Stateless: it only draws the fields of the current step from state and reports each edit or tap
 * through the callbacks.
 */
@Composable
private fun NavidromeLoginScreen(
    state: NavidromeLoginUiState,
    onServerNameChange: (String) -> Unit,
    onBaseUrlChange: (String) -> Unit,
    onUsernameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onTestConnection: () -> Unit,
    onSubmit: () -> Unit,
    onBackToServerStep: () -> Unit,
    onBackToBackendSelector: () -> Unit,
) {
    // The Scaffold's own insets are zeroed, and the column applies status-bar and keyboard padding
    // itself. This way the fields move up above the on-screen keyboard.
    Scaffold(contentWindowInsets = WindowInsets(0, 0, 0, 0)) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .statusBarsPadding()
                .imePadding()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                "Sign in to Navidrome",
                style = MaterialTheme.typography.headlineMedium,
                modifier = Modifier.padding(top = 8.dp),
            )
            // Only the Server step shows the server fields. Any other step value falls to the
            // account fields in the else branch.
            if (state.step == NavidromeLoginStep.Server) {
                OutlinedTextField(
                    value = state.serverName,
                    onValueChange = onServerNameChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Server name (optional)") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
                )
                OutlinedTextField(
                    value = state.baseUrl,
                    onValueChange = onBaseUrlChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Server address") },
                    placeholder = { Text("http://192.168.1.10:4533") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(autoCorrectEnabled = false, keyboardType = KeyboardType.Uri),
                )
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Enabled only with a non-blank address and while no test is running. A second
                    // test cannot start until the first finishes.
                    OutlinedButton(
                        onClick = onTestConnection,
                        enabled = state.baseUrl.isNotBlank() && !state.isTestingConnection,
                        modifier = Modifier.weight(1f),
                    ) {
                        // The spinner replaces the label during the test, and the button stays the
                        // same width because of the weight.
                        if (state.isTestingConnection) {
                            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                        } else {
                            Text("Test Connection")
                        }
                    }
                    // Continue does not depend on a test having run or succeeded; it only needs a
                    // non-blank address.
                    Button(onClick = onSubmit, enabled = state.baseUrl.isNotBlank(), modifier = Modifier.weight(1f)) {
                        Text("Continue")
                    }
                }
                // Only connectionSuccess == true gives the primary colour. A false or null result
                // shows the message in the error colour.
                state.connectionMessage?.let { message ->
                    Text(
                        text = message,
                        color = if (state.connectionSuccess == true) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            } else {
                // The address is shown trimmed as a heading, with no field to edit it on this
                // step.
                Text(state.baseUrl.trim(), style = MaterialTheme.typography.titleMedium)
                OutlinedTextField(
                    value = state.username,
                    onValueChange = onUsernameChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Username") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.None, autoCorrectEnabled = false),
                )
                OutlinedTextField(
                    value = state.password,
                    onValueChange = onPasswordChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Password") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                )
                // The username must be non-blank, but the password only non-empty, so a password
                // of spaces still enables the button. While submitting, the button stays disabled.
                Button(
                    onClick = onSubmit,
                    enabled = state.username.isNotBlank() && state.password.isNotEmpty() && !state.isSubmitting,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    if (state.isSubmitting) {
                        CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    } else {
                        Text("Sign In")
                    }
                }
            }
            // Shown under either step, below that step's own controls.
            state.errorMessage?.let { message ->
                Text(text = message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
            }
            // Mirrors the BackHandler: on the account step the button goes back to the server
            // step, otherwise it leaves the login.
            TextButton(
                onClick = if (state.step == NavidromeLoginStep.Credentials) onBackToServerStep else onBackToBackendSelector,
                modifier = Modifier.align(Alignment.Start),
            ) {
                Text(if (state.step == NavidromeLoginStep.Credentials) "Change server" else "Back")
            }
        }
    }
}
