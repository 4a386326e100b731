package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Browse page; shows its title until its own issue fills it. */
@Composable
fun BrowseScreen(
    onBookClick: (String) -> Unit,
    onSeriesClick: (String) -> Unit,
    onAction: (() -> Unit)?,
) {
    Text("Browse")
}
