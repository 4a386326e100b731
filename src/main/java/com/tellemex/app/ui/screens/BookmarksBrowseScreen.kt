package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Bookmarks page; shows its title until its own issue fills it. */
@Composable
fun BookmarksBrowseScreen(
    onBack: () -> Unit,
    onOpenDrawer: (() -> Unit)?,
    onOpenBook: (bookId: String, positionSeconds: Double?) -> Unit,
) {
    Text("Bookmarks")
}
