/*
 * Lays out the app's top-level frame around the current tab's content: an optional back button on
 * top, and at the bottom the mini player stacked over the tab bar. The composable holds no state.
 * Every part is driven by its parameters, and taps are reported through the callbacks, with the
 * chosen tab going to onNavigate. The mini player reads position, duration and loading flags from
 * the PlaybackUiState passed in, so it redraws when the caller passes a new state.
 */
package com.tellemex.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.LibraryBooks
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.outlined.DownloadForOffline
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.playback.controller.PlaybackUiState
import com.tellemex.app.ui.navigation.MainTab

/**
 * The main shell's frame: the back-to-Home button while [onBackClick] is set, the mini player while
 * [showMiniPlayer] and a book is loaded, and the tab bar while [canNavigate].
 */
@Composable
fun RootScaffold(
    currentRoute: MainTab,
    onNavigate: (MainTab) -> Unit,
    canNavigate: Boolean,
    miniPlayerUiState: PlaybackUiState,
    showMiniPlayer: Boolean,
    onBackClick: (() -> Unit)?,
    onMiniPlayerRewindClick: () -> Unit,
    onMiniPlayerPlayPauseClick: () -> Unit,
    onMiniPlayerClick: () -> Unit,
    content: @Composable (PaddingValues) -> Unit,
) {
    // Scaffold measures both bars and hands content the PaddingValues that keep it clear of them.
    // Content must apply that padding, or the mini player and the tabs will cover it.
    Scaffold(
        topBar = {
            if (onBackClick != null) {
                // There is no top app bar, so statusBarsPadding is what keeps the button below the
                // status bar.
                Row(modifier = Modifier.statusBarsPadding()) {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back to Home")
                    }
                }
            }
        },
        bottomBar = {
            Column {
                // The book is copied to a local so that the null check narrows it to a non-null
                // BookSummary for MiniPlayerBar.
                val book = miniPlayerUiState.book
                if (showMiniPlayer && book != null) {
                    MiniPlayerBar(miniPlayerUiState, book, onMiniPlayerRewindClick, onMiniPlayerPlayPauseClick, onMiniPlayerClick)
                }
                // The Column order puts the mini player above the tab bar. Hiding the tabs leaves
                // the mini player alone at the bottom.
                if (canNavigate) {
                    NavigationBar {
                        // There is one item per MainTab entry, in declaration order. The when in
                        // labelAndIcon is exhaustive, so a new tab fails to compile until it gets
                        // a branch.
                        MainTab.entries.forEach { tab ->
                            val (label, icon) = tab.labelAndIcon()
                            NavigationBarItem(
                                selected = tab == currentRoute,
                                onClick = { onNavigate(tab) },
                                icon = { Icon(icon, contentDescription = null) },
                                label = { Text(label) },
                            )
                        }
                    }
                }
            }
        },
        content = content,
    )
}

/**
 * The tab icons carry no content description because the label text beside them already names the
 * tab.
 */
private fun MainTab.labelAndIcon(): Pair<String, ImageVector> =
    when (this) {
        MainTab.Home -> "Home" to Icons.Outlined.Home
        MainTab.Browse -> "Browse" to Icons.AutoMirrored.Outlined.LibraryBooks
        MainTab.Search -> "Search" to Icons.Outlined.Search
        MainTab.Downloads -> "Downloads" to Icons.Outlined.DownloadForOffline
        MainTab.Settings -> "Settings" to Icons.Outlined.Settings
    }

/**
 * Shows a progress line, title and author, rewind, and either play-pause or a loading indicator. A
 * tap anywhere outside the buttons calls onClick.
 */
@Composable
private fun MiniPlayerBar(
    state: PlaybackUiState,
    book: BookSummary,
    onRewindClick: () -> Unit,
    onPlayPauseClick: () -> Unit,
    onClick: () -> Unit,
) {
    Surface(tonalElevation = 3.dp, modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column {
            // The progress line stays hidden until the duration is known, which also avoids
            // dividing by a zero duration.
            if (state.durationMs > 0) {
                // coerceIn keeps the bar within range. For example, 400 000 ms of 360 000 ms draws
                // 1.0 instead of overflowing.
                LinearProgressIndicator(
                    progress = { (state.positionMs.toFloat() / state.durationMs).coerceIn(0f, 1f) },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(start = 16.dp, end = 4.dp, top = 4.dp, bottom = 4.dp),
            ) {
                // weight(1f) gives the text the width left after the buttons, so long titles
                // ellipsize instead of pushing the buttons off the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(book.title, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(
                        book.authorName,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                IconButton(onClick = onRewindClick) { Icon(Icons.Filled.Replay, contentDescription = "Rewind") }
                // While loading or preparing, the play-pause button is replaced by the indicator,
                // so no toggle can be sent until the player is ready. Rewind stays tappable during
                // this time.
                if (state.isLoading || state.isPreparing) {
                    PlaybackLoadingIndicator(
                        modifier = Modifier.padding(12.dp).size(24.dp),
                        barColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
                        peakColor = MaterialTheme.colorScheme.primary,
                    )
                } else {
                    IconButton(onClick = onPlayPauseClick) {
                        // The icon and its description follow isPlaying, so screen readers
                        // announce the action that a tap will take.
                        if (state.isPlaying) {
                            Icon(Icons.Filled.Pause, contentDescription = "Pause")
                        } else {
                            Icon(Icons.Filled.PlayArrow, contentDescription = "Play")
                        }
                    }
                }
            }
        }
    }
}
