package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Genres page; shows its title until its own issue fills it. */
@Composable
fun GenresBrowseScreen(
    onBack: () -> Unit,
    onOpenGenre: (String) -> Unit,
    onOpenDrawer: (() -> Unit)?,
) {
    Text("Genres")
}
