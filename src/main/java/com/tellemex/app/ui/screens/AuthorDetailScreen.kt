package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Author page; shows its title until its own issue fills it. */
@Composable
fun AuthorDetailScreen(
    onBack: () -> Unit,
    onOpenBook: (String) -> Unit,
    onOpenSeries: (String) -> Unit,
    onOpenPlayer: () -> Unit,
) {
    Text("Author")
}
