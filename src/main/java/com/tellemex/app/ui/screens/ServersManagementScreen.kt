package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Servers page; shows its title until its own issue fills it. */
@Composable
fun ServersManagementScreen(
    onBackClick: () -> Unit,
    onAddServerClick: () -> Unit,
    onMenuClick: (() -> Unit)?,
) {
    Text("Servers")
}
