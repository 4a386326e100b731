/*
 * Compose screens for the Navidrome section: the full song list, the favourites, the server's
 * radio stations and the music radio starter. Each screen collects its view models' state flows
 * with lifecycle awareness and draws them inside NavidromeBackScaffold. Loading, sorting,
 * searching and playback are left to the view models. The two song lists hand the player state,
 * the download state, the favourite ids and both shared view models to trackItems, which draws the
 * rows. The radio screens pass the tapped station, or the start request, straight to their view
 * model.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Sort
import androidx.compose.material.icons.outlined.Radio
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.NavidromeQueueDisplayMode
import com.tellemex.app.ui.components.AppDropdownMenu
import com.tellemex.app.ui.components.AppDropdownMenuItem

/** Every song of the library, searchable and sorted; a song plays with the rest of the list queued. */
@Composable
fun NavidromeSongsScreen(
    onOpenAlbum: (String) -> Unit,
    onOpenArtist: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: NavidromeSongsViewModel = hiltViewModel(),
    playerViewModel: NavidromePlayerViewModel = hiltViewModel(),
    downloadsViewModel: NavidromeDownloadsViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val playerState by playerViewModel.uiState.collectAsStateWithLifecycle()
    val downloadState by downloadsViewModel.uiState.collectAsStateWithLifecycle()
    val favoriteTrackIds by playerViewModel.favoriteTrackIds.collectAsStateWithLifecycle()
    // Whether the sort menu is open lives only in this composition, so it starts closed again
    // whenever the screen re-enters; the sort choice itself is kept by the view model.
    var sortMenuExpanded by remember { mutableStateOf(false) }
    NavidromeBackScaffold(
        title = "Songs",
        onBack = onBack,
        actions = {
            Box {
                IconButton(onClick = { sortMenuExpanded = true }) { Icon(Icons.AutoMirrored.Outlined.Sort, contentDescription = "Sort") }
                // Each item closes the menu before asking the view model to store the new sort.
                // The checked item follows uiState.sortOption, so it moves only once the stored
                // choice flows back into the state.
                AppDropdownMenu(expanded = sortMenuExpanded, onDismissRequest = { sortMenuExpanded = false }) {
                    NavidromeSongSortOption.entries.forEach { option ->
                        AppDropdownMenuItem(
                            text = { Text(option.label) },
                            onClick = { sortMenuExpanded = false; viewModel.setSortOption(option) },
                            selected = option == uiState.sortOption,
                        )
                    }
                }
            }
        },
    ) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxSize()) {
            // The search field is the first list item, so it scrolls away with the songs rather
            // than staying pinned above them.
            item {
                // remember(viewModel) keeps one handler instance for as long as the view model is
                // the same, so the recomposition on every keystroke does not hand the field a new
                // callback.
                OutlinedTextField(
                    value = uiState.searchQuery,
                    onValueChange = remember(viewModel) { NavidromeSongsSearchQueryHandler(viewModel) },
                    placeholder = { Text("Search") },
                    leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                )
            }
            // The status row comes before the tracks and gets the empty flag of the already
            // filtered list, so a search that matches nothing also counts as empty here.
            item { NavidromeListStatus(uiState.isLoading, uiState.errorMessage, uiState.songs.isEmpty(), "No songs") }
            // Only this screen passes a queue display mode; the favourites list below relies on
            // trackItems' default value for that argument.
            trackItems(
                uiState.songs, playerState, downloadState, favoriteTrackIds, playerViewModel, downloadsViewModel,
                onOpenAlbum, onOpenArtist, NavidromeQueueDisplayMode.SONGS_TAB_PREVIEW,
            )
        }
    }
}

/** The favourite songs kept on this device for the signed-in server and user. */
@Composable
fun NavidromeFavoriteSongsScreen(
    onOpenAlbum: (String) -> Unit,
    onOpenArtist: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: NavidromeFavoriteSongsViewModel = hiltViewModel(),
    playerViewModel: NavidromePlayerViewModel = hiltViewModel(),
    downloadsViewModel: NavidromeDownloadsViewModel = hiltViewModel(),
) {
    // Favourites arrive as a plain list with no loading or error state, which is why the status
    // row below is given false and null for those two.
    val favorites by viewModel.favorites.collectAsStateWithLifecycle()
    val playerState by playerViewModel.uiState.collectAsStateWithLifecycle()
    val downloadState by downloadsViewModel.uiState.collectAsStateWithLifecycle()
    val favoriteTrackIds by playerViewModel.favoriteTrackIds.collectAsStateWithLifecycle()
    NavidromeBackScaffold(title = "Favourites", onBack = onBack) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxSize()) {
            item { NavidromeListStatus(false, null, favorites.isEmpty(), "No favourite songs yet") }
            trackItems(favorites, playerState, downloadState, favoriteTrackIds, playerViewModel, downloadsViewModel, onOpenAlbum, onOpenArtist)
        }
    }
}

/** The server's internet radio stations; a tap plays the station with the others queued. */
@Composable
fun NavidromeRadiosScreen(
    onBack: () -> Unit,
    viewModel: NavidromeRadiosViewModel = hiltViewModel(),
    playerViewModel: NavidromePlayerViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val playerState by playerViewModel.uiState.collectAsStateWithLifecycle()
    NavidromeBackScaffold(title = "Radios", onBack = onBack) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxSize()) {
            item { NavidromeListStatus(uiState.isLoading, uiState.errorMessage, uiState.radios.isEmpty(), "No radio stations") }
            // Rows are keyed by station id so each row keeps its identity when stations are added
            // or reordered.
            itemsIndexed(uiState.radios, key = { _, radio -> radio.id }) { index, radio ->
                val isCurrent = playerState.currentTrack?.id == radio.toTrack().id
                ListItem(
                    headlineContent = {
                        Text(radio.name, color = if (isCurrent) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface)
                    },
                    supportingContent = radio.homePageUrl?.let { { Text(it, maxLines = 1) } },
                    leadingContent = { Icon(Icons.Outlined.Radio, contentDescription = null) },
                    modifier = Modifier.clickable { playerViewModel.playRadios(uiState.radios, index) },
                )
            }
        }
    }
}

/** Music radio: a long shuffled queue started from the playing song or from random albums. */
@Composable
fun NavidromeMusicRadioScreen(
    onBack: () -> Unit,
    viewModel: NavidromeMusicRadioViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    NavidromeBackScaffold(title = "Music Radio", onBack = onBack) { padding ->
        Column(
            Modifier.padding(padding).padding(24.dp).fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "Plays songs by the artist of the song playing now, mixed with songs from random albums.",
                style = MaterialTheme.typography.bodyMedium,
            )
            // Read once so the enabled check and the label below see the same value.
            val seed = uiState.seed
            // Starting from the seed needs a song to be playing. While loading, both buttons are
            // disabled, so a second start cannot be requested before the first one ends.
            Button(enabled = seed != null && !uiState.isLoading, onClick = { viewModel.start(fromSeed = true) }) {
                Text(seed?.let { "Start from \"${it.title}\"" } ?: "Play a song to start from it")
            }
            OutlinedButton(enabled = !uiState.isLoading, onClick = { viewModel.start(fromSeed = false) }) { Text("Start a random radio") }
            if (uiState.isLoading) CircularProgressIndicator()
            uiState.errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // The count appears only after loading ends and only when at least one song was
            // queued, so a zero or in-progress result shows nothing.
            if (uiState.queuedCount > 0 && !uiState.isLoading) Text("${uiState.queuedCount} songs queued")
        }
    }
}
