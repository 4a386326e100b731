/*
 * Shows the backend chooser: a heading and one card each for Audiobookshelf and Navidrome. The two
 * flags only add "signed in" to the matching subtitle. Both cards stay tappable and report their
 * BackendProvider through onSelectBackend.
 */
package com.tellemex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.BackendProvider

/** The first screen: choose Audiobookshelf (audiobooks) or Navidrome (music). */
@Composable
fun BackendSelectionScreen(
    hasActiveAudiobookShelfServer: Boolean,
    hasNavidromeSession: Boolean,
    onSelectBackend: (BackendProvider) -> Unit,
) {
    // statusBarsPadding keeps the heading clear of the status bar before the fixed padding is
    // added.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .padding(horizontal = 16.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text("Choose a server", style = MaterialTheme.typography.headlineMedium)
        // The card is tappable whether or not a server is active. The caller decides what a
        // selection without a session leads to.
        BackendCard(
            title = "Audiobookshelf",
            subtitle = if (hasActiveAudiobookShelfServer) "Audiobooks · signed in" else "Audiobooks",
            onClick = { onSelectBackend(BackendProvider.AUDIOBOOKSHELF) },
        )
        BackendCard(
            title = "Navidrome",
            subtitle = if (hasNavidromeSession) "Music · signed in" else "Music",
            onClick = { onSelectBackend(BackendProvider.NAVIDROME) },
        )
    }
}

@Composable
private fun BackendCard(title: String, subtitle: String, onClick: () -> Unit) {
    // The whole card is the tap target.
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(title, style = MaterialTheme.typography.titleLarge)
            Text(
                subtitle,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
