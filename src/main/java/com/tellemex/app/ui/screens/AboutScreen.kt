package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The About page; shows its title until its own issue fills it. */
@Composable
fun AboutScreen(
    onBackClick: () -> Unit,
    onMenuClick: (() -> Unit)?,
) {
    Text("About")
}
