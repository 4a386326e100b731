package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Authors page; shows its title until its own issue fills it. */
@Composable
fun AuthorsBrowseScreen(
    onOpenAuthor: (String) -> Unit,
    onBack: () -> Unit,
    onOpenDrawer: (() -> Unit)?,
) {
    Text("Authors")
}
