package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Downloads page; shows its title until its own issue fills it. */
@Composable
fun DownloadsScreen(
    onBookClick: (String) -> Unit,
    onAction: (() -> Unit)?,
) {
    Text("Downloads")
}
