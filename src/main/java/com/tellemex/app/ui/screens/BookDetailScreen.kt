package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Book page; shows its title until its own issue fills it. */
@Composable
fun BookDetailScreen(
    onBack: () -> Unit,
    onPlayBook: (String) -> Unit,
    onOpenAuthor: (String) -> Unit,
    onOpenPlayer: () -> Unit,
) {
    Text("Book")
}
