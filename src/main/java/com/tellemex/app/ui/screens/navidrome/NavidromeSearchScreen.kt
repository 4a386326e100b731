/*
 * Builds the search screen from the state of three view models: search results and recent terms,
 * the player, and downloads. It collects each as a Compose State and hands the State objects, not
 * their values, to per-row content objects, which read them when they draw, so labels such as Play
 * or Play Again follow the live state. A blank query shows the recent terms and nothing else.
 * Otherwise the screen shows a status row and a titled section for each non-empty result kind. A
 * non-null pendingPlaylistRequest, a holder passed down to the song rows, opens the playlist
 * picker until it is dismissed.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.core.model.NavidromeTrack

/**
 * An unchecked cast of an untyped State's value; a State holding any other type throws
 * ClassCastException at this call.
 */
@Suppress("UNCHECKED_CAST")
internal fun navidromeSearchDownloadState(state: State<*>): NavidromeDownloadsUiState = state.value as NavidromeDownloadsUiState

/**
 * Same cast for the player's state.
 */
@Suppress("UNCHECKED_CAST")
internal fun navidromeSearchPlayerState(state: State<*>): NavidromePlayerState = state.value as NavidromePlayerState

/**
 * Reads the value at call time, so a caller holding the State gets the latest search state.
 */
internal fun searchUiStateValue(state: State<NavidromeSearchUiState>): NavidromeSearchUiState = state.value

/** A recent search term; a tap searches it again. */
@Composable
internal fun SearchRecentRow(query: String, action: () -> Unit) {
    // The whole row is the tap target; the history icon is decorative, so it has no content
    // description.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = action).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Outlined.History, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(query, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(start = 16.dp))
    }
}

/** The overflow menu of a found song: play, play next, queue, download, album, artist, add to playlist. */
internal class NavidromeSearchTrackContent(
    private val viewModel: NavidromeSearchViewModel,
    private val playerViewModel: NavidromePlayerViewModel,
    private val uiStateDelegate: State<NavidromeSearchUiState>,
    private val index: Int,
    private val track: NavidromeTrack,
    private val downloadsViewModel: NavidromeDownloadsViewModel,
    private val playerStateDelegate: State<*>,
    private val downloadUiStateDelegate: State<*>,
    private val onOpenAlbum: (String) -> Unit,
    private val onOpenArtist: (String) -> Unit,
    private val pendingPlaylistRequestDelegate: MutableState<NavidromePlaylistSelectionRequest?>,
) {
    /**
     * Reads the player and download states through the casting helpers each time this draws, so
     * the primary label and the downloaded mark follow those States.
     */
    @Composable
    operator fun invoke() {
        // Each row remembers its own menu-open flag and passes it to every action object it
        // builds.
        val rowMenuExpanded = remember { mutableStateOf(false) }
        Box {
            // The remember key keeps the same action object across recompositions, so onClick does
            // not change each time.
            IconButton(onClick = remember(rowMenuExpanded) { SetRowMenuExpandedAction(rowMenuExpanded) }) {
                NavidromeTrackMenuIconContent(showLightAffordance = false)
            }
            // Play Again replaces Play when this track's id matches the current track's id, and
            // isDownloaded checks the set of downloaded ids. The album and artist actions are null
            // when the track has no albumId or artistId.
            NavidromeTrackActionsMenu(
                expanded = rowMenuExpanded.value,
                onDismiss = remember(rowMenuExpanded) { DismissRowMenuAction(rowMenuExpanded) },
                onPrimaryAction = SearchTrackPlayAction(viewModel, playerViewModel, index, rowMenuExpanded, uiStateDelegate),
                onPlayNext = PlayTrackNextAction(playerViewModel, track, rowMenuExpanded),
                onAddToQueue = AddTrackToQueueAction(playerViewModel, track, rowMenuExpanded),
                primaryActionLabel = if (navidromeSearchPlayerState(playerStateDelegate).currentTrack?.id == track.id) "Play Again" else "Play",
                isDownloaded = track.id in navidromeSearchDownloadState(downloadUiStateDelegate).downloadedTrackIds,
                onToggleDownload = ToggleTrackDownloadAction(downloadsViewModel, track, rowMenuExpanded),
                onOpenAlbum = track.albumId?.let { SearchTrackOpenAlbumAction(viewModel, onOpenAlbum, it, rowMenuExpanded) },
                onOpenArtist = track.artistId?.let { SearchTrackOpenArtistAction(viewModel, onOpenArtist, it, rowMenuExpanded) },
                extraActions = { NavidromeTrackActionsMenu(track, rowMenuExpanded, pendingPlaylistRequestDelegate) },
            )
        }
    }
}

/**
 * Adds one keyed header item; the title takes the spare width, so the optional action sits at the
 * right end.
 */
private fun LazyListScope.sectionTitle(key: String, title: String, action: (@Composable () -> Unit)? = null) {
    item(key = key) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp, top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            action?.invoke()
        }
    }
}

/**
 * Search: artists, albums and songs of the active server as the query is typed; with no query, the
 * recent searches. Opening or playing a result keeps its query as a recent search.
 */
@Composable
fun NavidromeSearchScreen(
    onOpenAlbum: (String) -> Unit,
    onOpenArtist: (String) -> Unit,
    onOpenPlayer: () -> Unit,
    viewModel: NavidromeSearchViewModel = hiltViewModel(),
    playerViewModel: NavidromePlayerViewModel = hiltViewModel(),
    downloadsViewModel: NavidromeDownloadsViewModel = hiltViewModel(),
) {
    // The State objects are kept, not just their values, because rows read them later through the
    // casting helpers.
    val uiStateDelegate = viewModel.uiState.collectAsState()
    val playerStateDelegate = playerViewModel.uiState.collectAsState()
    val downloadUiStateDelegate = downloadsViewModel.uiState.collectAsState()
    val pendingPlaylistRequest = remember { mutableStateOf<NavidromePlaylistSelectionRequest?>(null) }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Delegates for reading values here; the rows get the underlying State objects.
    val uiState by uiStateDelegate
    val downloadState by downloadUiStateDelegate

    Column(Modifier.fillMaxSize()) {
        OutlinedTextField(
            value = uiState.query,
            onValueChange = remember(viewModel) { QueryChangeAction(viewModel) },
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            placeholder = { Text("Artists, albums and songs") },
            leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
            trailingIcon = {
                if (uiState.query.isNotEmpty()) {
                    // Clears through onQueryChange with an empty string, which makes the
                    // blank-query branch show the recent searches again.
                    IconButton(onClick = { viewModel.onQueryChange("") }) { Icon(Icons.Outlined.Clear, contentDescription = "Clear") }
                }
            },
            singleLine = true,
        )
        val results = uiState.results
        LazyColumn(Modifier.fillMaxSize()) {
            // Blank includes whitespace-only queries, so typing spaces still shows the recent
            // terms; return@LazyColumn stops before any result item is added.
            if (uiState.query.isBlank()) {
                val recent = uiState.recentSearchTerms
                if (recent.isNotEmpty()) {
                    sectionTitle("recent-title", "Recent Searches") {
                        TextButton(onClick = ClearRecentSearchesAction(viewModel)) { Text("Clear") }
                    }
                }
                // Keys are the terms with a recent: prefix. The remembered content object is
                // rebuilt only when the list, the view model or the keyboard controller changes.
                items(recent.size, key = NavidromeSearchItemKey({ "recent:$it" }, recent)) { index ->
                    remember(recent, viewModel, keyboardController) {
                        NavidromeSearchRecentItemContent(recent, viewModel, keyboardController)
                    }.invoke(this, index)
                }
                return@LazyColumn
            }
            // The status row shows the empty message only when all three kinds are empty, and the
            // quoted query is trimmed.
            val isEmpty = results.artists.isEmpty() && results.albums.isEmpty() && results.tracks.isEmpty()
            item(key = "status") { NavidromeListStatus(uiState.isLoading, uiState.errorMessage, isEmpty, "Nothing found for \"${uiState.query.trim()}\".") }
            if (results.artists.isNotEmpty()) {
                sectionTitle("artists-title", "Artists")
                val artists = results.artists
                // Each section's key lambda adds its own prefix, e.g. artist:<id> versus
                // album:<id>, so equal ids in different sections give different strings.
                items(artists.size, key = NavidromeSearchItemKey({ "artist:${it.id}" }, artists)) { index ->
                    remember(artists, viewModel, onOpenArtist, downloadUiStateDelegate) {
                        NavidromeSearchArtistItemContent(artists, viewModel, onOpenArtist, downloadUiStateDelegate)
                    }.invoke(this, index)
                }
            }
            if (results.albums.isNotEmpty()) {
                sectionTitle("albums-title", "Albums")
                val albums = results.albums
                items(albums.size, key = NavidromeSearchItemKey({ "album:${it.id}" }, albums)) { index ->
                    val album = albums[index]
                    // downloadProgress is null for an album with no entry in albumProgressById.
                    AlbumRow(
                        album = album,
                        isDownloaded = downloadState.isAlbumDownloaded(album),
                        downloadProgress = downloadState.albumProgressById[album.id],
                        onClick = remember(viewModel, onOpenAlbum, album) { OpenAlbumAction(viewModel, onOpenAlbum, album) },
                    )
                }
            }
            if (results.tracks.isNotEmpty()) {
                sectionTitle("songs-title", "Songs")
                val tracks = results.tracks
                // The content object is rebuilt only when the track list or one of the listed
                // inputs changes. It also gets the State objects and the pendingPlaylistRequest
                // holder, so it reads their current values rather than a copy.
                items(tracks.size, key = NavidromeSearchItemKey({ "song:${it.id}" }, tracks)) { index ->
                    remember(tracks, viewModel, playerViewModel, downloadsViewModel, onOpenAlbum, onOpenArtist) {
                        NavidromeSearchTrackItemContent(
                            tracks,
                            viewModel,
                            playerViewModel,
                            uiStateDelegate,
                            playerStateDelegate,
                            downloadUiStateDelegate,
                            downloadsViewModel,
                            onOpenAlbum,
                            onOpenArtist,
                            pendingPlaylistRequest,
                        )
                    }.invoke(this, index)
                }
            }
        }
    }
    // The picker stays open while a request is pending; its onDismiss clears the holder, which is
    // also how it closes after a successful add.
    pendingPlaylistRequest.value?.let { request ->
        NavidromePlaylistPickerDialog(request, onDismiss = { pendingPlaylistRequest.value = null })
    }
}
