package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The screens NavidromeAppRoute opens, with the signatures it calls them by. Each shows its title
// until its own issue fills it.

@Composable
private fun NavidromeScreenTitle(title: String) {
    Text(title, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(16.dp))
}

@Composable
fun NavidromeSearchScreen(onOpenAlbum: (String) -> Unit, onOpenArtist: (String) -> Unit, onOpenPlayer: () -> Unit) =
    NavidromeScreenTitle("Search")

@Composable
fun NavidromeDownloadedScreen(onOpenAlbum: (String) -> Unit, onOpenArtist: (String) -> Unit, onOpenPlayer: () -> Unit) =
    NavidromeScreenTitle("Downloads")

@Composable
fun NavidromeSettingsScreen(onBackToBackendSelector: () -> Unit, onOpenRoute: (String) -> Unit) =
    NavidromeScreenTitle("Settings")

@Composable
fun NavidromePlaylistsScreen(onOpenPlaylist: (String) -> Unit, onBack: () -> Unit) = NavidromeScreenTitle("Playlists")

@Composable
fun NavidromeCustomizeScreen(onBack: () -> Unit) = NavidromeScreenTitle("Customize")

@Composable
fun NavidromePlaylistDetailScreen(onOpenAlbum: (String) -> Unit, onOpenArtist: (String) -> Unit, onBack: () -> Unit) =
    NavidromeScreenTitle("Playlist")
