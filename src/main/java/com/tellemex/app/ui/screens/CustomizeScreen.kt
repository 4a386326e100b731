package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Customize page; shows its title until its own issue fills it. */
@Composable
fun CustomizeScreen(
    onClose: () -> Unit,
    onChanged: () -> Unit,
    onAddServer: () -> Unit,
) {
    Text("Customize")
}
