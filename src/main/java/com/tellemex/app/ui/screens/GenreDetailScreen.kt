package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Genre page; shows its title until its own issue fills it. */
@Composable
fun GenreDetailScreen(
    onBack: () -> Unit,
    onOpenBook: (String) -> Unit,
    onOpenPlayer: () -> Unit,
) {
    Text("Genre")
}
