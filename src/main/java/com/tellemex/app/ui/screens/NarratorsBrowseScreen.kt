package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Narrators page; shows its title until its own issue fills it. */
@Composable
fun NarratorsBrowseScreen(
    onOpenNarrator: (String) -> Unit,
    onBack: () -> Unit,
    onOpenDrawer: (() -> Unit)?,
) {
    Text("Narrators")
}
