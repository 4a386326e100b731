package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.tellemex.app.core.model.NamedEntitySummary

/** The Playlists page; shows its title until its own issue fills it. */
@Composable
fun PlaylistsBrowseScreen(
    onOpenPlaylist: (NamedEntitySummary) -> Unit,
    onBack: () -> Unit,
    onOpenDrawer: (() -> Unit)?,
) {
    Text("Playlists")
}
