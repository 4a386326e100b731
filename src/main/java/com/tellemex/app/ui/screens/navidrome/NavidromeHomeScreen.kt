/*
 * Draws the Navidrome home and browse screens from view-model state as vertical lists of titled,
 * horizontally scrolling shelves. Home reads four view models: home content and messages, the
 * menu's servers and libraries, player state for continue listening, and download state for album
 * cards. It walks the user's section ids in order and shows each shelf only when its data has
 * items. Playlist rename, playlist delete and track details are driven by remembered nullable
 * targets: setting one shows its dialog and clearing it hides it. Browse lists its section routes
 * first and then album, artist and playlist shelves.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.NavidromeAlbum
import com.tellemex.app.core.model.NavidromeArtist
import com.tellemex.app.core.model.NavidromePlaylist
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.ui.components.AppDropdownMenu
import com.tellemex.app.ui.components.AppDropdownMenuItem

/**
 * Shared width for album cards, their covers and playlist cards on home, so the shelves line up.
 */
private val HomeShelfPosterWidth = 150.dp

/** A screen with a back arrow and [title]; [actions] go at the end of the bar. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun NavidromeBackScaffold(
    title: String,
    onBack: () -> Unit,
    actions: @Composable () -> Unit = {},
    content: @Composable (PaddingValues) -> Unit,
) {
    // The caller's content receives the scaffold's inner padding and has to apply it itself to
    // stay clear of the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back") }
                },
                actions = { actions() },
            )
        },
        content = content,
    )
}

/** A titled shelf; [onSeeAll] adds an arrow that opens the whole list. */
private fun LazyListScope.shelf(key: String, title: String, onSeeAll: (() -> Unit)? = null, content: LazyListScope.() -> Unit) {
    // The whole shelf is one item of the enclosing lazy list, so key must be unique in that list.
    // Home passes the section id and browse passes fixed words.
    item(key = key) {
        Column(Modifier.padding(vertical = 8.dp)) {
            // The click is attached before the padding, so the padded area is part of the touch
            // target. Without onSeeAll the header is plain text.
            Row(
                Modifier.fillMaxWidth().let { if (onSeeAll != null) it.clickable(onClick = onSeeAll) else it }
                    .padding(horizontal = 16.dp, vertical = 4.dp),
            ) {
                // The weight takes the free width and pushes the arrow to the row's end.
                Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                if (onSeeAll != null) Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = "See all")
            }
            // The caller's items go into this row, so each shelf scrolls sideways on its own while
            // the outer list scrolls down.
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                content = content,
            )
        }
    }
}

/**
 * Navidrome home: continue listening, recently added and discover albums, artists and playlists,
 * in the order and with the sections the user chose; the menu switches server and library.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NavidromeHomeScreen(
    onOpenAlbum: (String) -> Unit,
    onOpenArtist: (String) -> Unit,
    onOpenPlaylist: (String) -> Unit,
    onOpenRoute: (String) -> Unit,
    onOpenPlayer: () -> Unit,
    viewModel: NavidromeHomeViewModel = hiltViewModel(),
    menuViewModel: NavidromeHomeMenuViewModel = hiltViewModel(),
    playerViewModel: NavidromePlayerViewModel = hiltViewModel(),
    downloadsViewModel: NavidromeDownloadsViewModel = hiltViewModel(),
) {
    // Each state is collected only while the screen's lifecycle is at least started.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val menuState by menuViewModel.uiState.collectAsStateWithLifecycle()
    val playerState by playerViewModel.uiState.collectAsStateWithLifecycle()
    val downloadState by downloadsViewModel.uiState.collectAsStateWithLifecycle()
    // Each target is null while its dialog is hidden. These are kept with remember only, so an
    // open dialog is not restored after the activity is recreated.
    val trackDetailsTarget = remember { mutableStateOf<NavidromeTrack?>(null) }
    val renameTarget = remember { mutableStateOf<NavidromePlaylist?>(null) }
    val deleteTarget = remember { mutableStateOf<NavidromePlaylist?>(null) }
    // Text of the rename dialog. It is handed to the rename action, and PlaylistDialogs reads and
    // writes it.
    val playlistNameInput = remember { mutableStateOf("") }
    val snackbarHostState = remember { SnackbarHostState() }
    // Remembered per view model so recompositions pass the same function objects, which keeps the
    // remember keys in HomeAlbumCard unchanged.
    val playAlbum: (String, Boolean) -> Unit = remember(playerViewModel) { playerViewModel::playAlbum }
    val toggleAlbumDownload: (NavidromeAlbum) -> Unit = remember(downloadsViewModel) { downloadsViewModel::toggleAlbumDownload }
    // Adapts the id callback into the artist shelf's callback, which receives a whole artist; it
    // is rebuilt only when onOpenArtist changes.
    val openArtist: (NavidromeArtist) -> Unit = remember(onOpenArtist) { { onOpenArtist(it.id) } }

    // Keyed on the message, so a new message restarts the effect. showSnackbar suspends until the
    // bar goes away, and only then is the message cleared. If another message arrives first, this
    // run is cancelled and clearMessages runs only after the newer one is shown.
    LaunchedEffect(uiState.message) {
        uiState.message?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearMessages()
        }
    }

    // The title falls back to Home when no server is active.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(menuState.activeServer?.name ?: "Home") },
                actions = { NavidromeHomeMenu(menuViewModel, onRefresh = viewModel::refresh, onOpenRoute = onOpenRoute) },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        val home = uiState.home
        LazyColumn(Modifier.padding(padding).fillMaxSize()) {
            // The status row shows while home data is missing or when an error is set. With both
            // data and an error present, it sits above the shelves.
            if (home == null || uiState.errorMessage != null) {
                item { NavidromeListStatus(uiState.isLoading, uiState.errorMessage, isEmpty = true, emptyText = "") }
            }
            // Nothing else is added without home data, not even continue listening, whose tracks
            // come from the player rather than from home.
            if (home == null) return@LazyColumn
            // Sections follow the user's order. An id that matches no branch, or a section whose
            // list is empty, adds no item at all.
            uiState.sectionIds.forEach { sectionId ->
                when (sectionId) {
                    "continue_listening" -> if (playerState.recentTracks.isNotEmpty()) {
                        // Continue listening reads the player's recent tracks rather than home
                        // data, and its cards are sized here for a wide, short layout.
                        val tracks = playerState.recentTracks
                        shelf(sectionId, "Continue Listening") {
                            // Items are keyed by position. The builder returns the row's content,
                            // which is called at once with this item scope and index.
                            items(tracks.size) { index ->
                                NavidromeTrackItemContent(
                                    items = tracks,
                                    playerState = playerState,
                                    downloadUiState = downloadState,
                                    continueListeningCardWidth = 300.dp,
                                    continueListeningCardHeight = 80.dp,
                                    continueListeningPosterWidth = 64.dp,
                                    continueListeningPosterHeight = 64.dp,
                                    onPlayPause = playerViewModel::togglePlayPause,
                                    onPlayTrack = playerViewModel::playTrack,
                                    onPlayNextTrack = { playerViewModel.playTracksNext(listOf(it)) },
                                    onAddToQueueTrack = { playerViewModel.addTracksToQueue(listOf(it)) },
                                    onToggleTrackDownload = { downloadsViewModel.toggleTrackDownload(it) },
                                    onOpenPlayer = onOpenPlayer,
                                    onOpenAlbum = onOpenAlbum,
                                    onOpenArtist = onOpenArtist,
                                    trackDetailsTarget = trackDetailsTarget,
                                )(this, index)
                            }
                        }
                    }
                    "recent_albums" -> if (home.recentAlbums.isNotEmpty()) {
                        val albums = home.recentAlbums
                        // Recently added links to the full album list; the discover shelf below
                        // has no such link.
                        shelf(sectionId, "Recently Added", onSeeAll = { onOpenRoute(NavidromeRoute.ALBUMS) }) {
                            // The key lambda casts each entry to NavidromeAlbum, so it must only
                            // be given the album list.
                            items(
                                albums.size,
                                key = NavidromeHomeAltItemsKey({ (it as NavidromeAlbum).id }, albums),
                                contentType = NavidromeHomeAltItemsContentType(NavidromeDefaultItemKey, albums),
                            ) { index ->
                                HomeAlbumCard(albums[index], downloadState, onOpenAlbum, onOpenArtist, playAlbum, toggleAlbumDownload)
                            }
                        }
                    }
                    "discover_albums" -> if (home.discoverAlbums.isNotEmpty()) {
                        val albums = home.discoverAlbums
                        shelf(sectionId, "Discover") {
                            // Same card as recently added, with separate key and content-type
                            // helpers and the same cast in the key lambda.
                            items(
                                albums.size,
                                key = NavidromeHomeThirdItemsKey({ (it as NavidromeAlbum).id }, albums),
                                contentType = NavidromeHomeItemsContentType(NavidromeDefaultItemKey, albums),
                            ) { index ->
                                HomeAlbumCard(albums[index], downloadState, onOpenAlbum, onOpenArtist, playAlbum, toggleAlbumDownload)
                            }
                        }
                    }
                    "artists" -> if (home.artists.isNotEmpty()) {
                        val artists = home.artists
                        shelf(sectionId, "Artists", onSeeAll = { onOpenRoute(NavidromeRoute.ARTISTS) }) {
                            // The artist row takes its content from ArtistsItemsContent with
                            // openArtist, and with no key its items are matched by position.
                            items(
                                artists.size,
                                contentType = ArtistsItemsContentType(NavidromeArtistsDefaultContentType, artists),
                                itemContent = ArtistsItemsContent(artists, openArtist).content,
                            )
                        }
                    }
                    "playlists" -> (home.playlists + home.autoPlaylists).takeIf { it.isNotEmpty() }?.let { playlists ->
                        shelf(sectionId, "Playlists", onSeeAll = { onOpenRoute(NavidromeRoute.PLAYLISTS) }) {
                            // The shelf merges the regular playlists and then the automatic ones
                            // into one list, and is skipped when both are empty. Keys come from
                            // playlist ids, so ids must be unique across both lists.
                            items(
                                playlists.size,
                                key = PlaylistsItemsKey({ it.id }, playlists).asListKey(),
                                contentType = PlaylistsItemsContentType(PlaylistsItemsNullKey, playlists),
                            ) { index ->
                                val playlist = playlists[index]
                                // The actions are remembered per playlist. Rename and delete
                                // receive the shared dialog states that PlaylistDialogs reads
                                // below, and since those states are themselves remembered, only
                                // the playlist is a key.
                                NavidromeHomePlaylistCard(
                                    playlist = playlist,
                                    width = HomeShelfPosterWidth,
                                    onClick = remember(onOpenPlaylist, playlist) { NavidromeHomePlaylistOpenAction(onOpenPlaylist, playlist) },
                                    onRename = remember(playlist) { NavidromeHomePlaylistRenameAction(playlist, playlistNameInput, renameTarget) },
                                    onDelete = remember(playlist) { NavidromeHomePlaylistDeleteAction(playlist, deleteTarget) },
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // Drawn outside the Scaffold and set from the continue listening rows; dismissing clears the
    // target.
    trackDetailsTarget.value?.let { TrackDetailsDialog(it) { trackDetailsTarget.value = null } }
    // Shows no dialog while both targets are null.
    PlaylistDialogs(renameTarget, deleteTarget, playlistNameInput, viewModel)
}

/**
 * Album card for both album shelves. Each action is remembered against its callback and album, so
 * a card reuses its action objects until one of those changes.
 */
@Composable
private fun HomeAlbumCard(
    album: NavidromeAlbum,
    downloadState: NavidromeDownloadsUiState,
    onOpenAlbum: (String) -> Unit,
    onOpenArtist: (String) -> Unit,
    playAlbum: (String, Boolean) -> Unit,
    toggleAlbumDownload: (NavidromeAlbum) -> Unit,
) {
    // Progress is a map lookup and is null for an album with no entry; the downloaded flag also
    // comes from the download state.
    NavidromeHomeAlbumCard(
        album = album,
        cardWidth = HomeShelfPosterWidth,
        coverSize = HomeShelfPosterWidth,
        isDownloaded = downloadState.isAlbumDownloaded(album),
        downloadProgress = downloadState.albumProgressById[album.id],
        onOpenAlbum = remember(onOpenAlbum, album) { NavidromeHomeAlbumOpenAction(onOpenAlbum, album) },
        onPlayTracks = remember(playAlbum, album) { NavidromeHomeAlbumPlayAction(playAlbum, album) },
        onPlay = remember(playAlbum, album) { NavidromeHomeAlbumPlayFromStartAction(playAlbum, album) },
        onDownloadAlbum = remember(toggleAlbumDownload, album) { NavidromeHomeAlbumDownloadAction(toggleAlbumDownload, album) },
        onAction = remember(onOpenAlbum, album) { NavidromeHomeAlbumDetailOpenAction(onOpenAlbum, album) },
        onOpenArtist = remember(album, onOpenArtist) { NavidromeHomeAlbumArtistOpenAction(album, onOpenArtist) },
    )
}

/**
 * Both dialogs read targets set by the playlist cards. Closing either one only clears its target
 * and leaves the typed name in place.
 */
@Composable
private fun PlaylistDialogs(
    renameTarget: MutableState<NavidromePlaylist?>,
    deleteTarget: MutableState<NavidromePlaylist?>,
    playlistNameInput: MutableState<String>,
    viewModel: NavidromeHomeViewModel,
) {
    // Rename is enabled only for non-blank text, and the text is passed to the view model exactly
    // as typed.
    renameTarget.value?.let { playlist ->
        AlertDialog(
            onDismissRequest = { renameTarget.value = null },
            title = { Text("Rename playlist") },
            text = { OutlinedTextField(playlistNameInput.value, { playlistNameInput.value = it }, singleLine = true) },
            confirmButton = {
                TextButton(
                    enabled = playlistNameInput.value.isNotBlank(),
                    onClick = {
                        viewModel.renamePlaylist(playlist, playlistNameInput.value)
                        renameTarget.value = null
                    },
                ) { Text("Rename") }
            },
            dismissButton = { TextButton(onClick = { renameTarget.value = null }) { Text("Cancel") } },
        )
    }
    // Confirming calls the view model and then closes; the playlist's name is quoted in the
    // prompt.
    deleteTarget.value?.let { playlist ->
        AlertDialog(
            onDismissRequest = { deleteTarget.value = null },
            title = { Text("Delete playlist") },
            text = { Text("Delete \"${playlist.name}\" from the server?") },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.deletePlaylist(playlist)
                    deleteTarget.value = null
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { deleteTarget.value = null }) { Text("Cancel") } },
        )
    }
}

/** The home menu: the saved servers, the server's libraries, refresh and customize. */
@Composable
private fun NavidromeHomeMenu(viewModel: NavidromeHomeMenuViewModel, onRefresh: () -> Unit, onOpenRoute: (String) -> Unit) {
    // Collects the menu state itself, apart from the screen's copy that feeds the title.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    var expanded by remember { mutableStateOf(false) }
    // close(action) gives a click handler that shuts the menu first and then runs action; for
    // example, close(onRefresh) hides the menu and then refreshes.
    val close: (() -> Unit) -> () -> Unit = { action -> { expanded = false; action() } }
    Box {
        // Every opening starts a library fetch, so the list is reread for the active server each
        // time the menu is shown.
        IconButton(onClick = { expanded = true; viewModel.loadLibraries() }) { Icon(Icons.Outlined.Tune, contentDescription = "Home menu") }
        AppDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Servers are listed only when there are at least two, since one server leaves nothing
            // to switch to; the active one is marked selected.
            if (state.servers.size > 1) {
                state.servers.forEach { server ->
                    AppDropdownMenuItem(
                        text = { Text(server.name) },
                        onClick = close { viewModel.selectServer(server.id) },
                        selected = server.id == state.activeServer?.id,
                    )
                }
                HorizontalDivider()
            }
            // The same rule applies to libraries. All libraries passes null and is marked while no
            // library is chosen.
            if (state.libraries.size > 1) {
                AppDropdownMenuItem(
                    text = { Text("All libraries") },
                    onClick = close { viewModel.selectLibrary(null) },
                    selected = state.activeLibraryId == null,
                )
                state.libraries.forEach { library ->
                    AppDropdownMenuItem(
                        text = { Text(library.name) },
                        onClick = close { viewModel.selectLibrary(library.id) },
                        selected = library.id == state.activeLibraryId,
                    )
                }
                HorizontalDivider()
            }
            // Refresh and Customize are always present, whatever the counts above.
            AppDropdownMenuItem(text = { Text("Refresh") }, onClick = close(onRefresh))
            AppDropdownMenuItem(text = { Text("Customize") }, onClick = close { onOpenRoute(NavidromeRoute.CUSTOMIZE) })
        }
    }
}

/** Browse: the library lists in the user's order, then shelves of albums, artists and playlists. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NavidromeBrowseScreen(
    onOpenRoute: (String) -> Unit,
    onOpenAlbum: (String) -> Unit,
    onOpenArtist: (String) -> Unit,
    onOpenPlaylist: (String) -> Unit,
    viewModel: NavidromeBrowseViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Built once from the section list. getValue below throws for a route missing from this map,
    // so every id in sectionIds needs a title here.
    val titles = remember { NavidromeBrowseSections.toMap() }
    Scaffold(topBar = { TopAppBar(title = { Text("Browse") }) }) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxSize()) {
            // Route rows are keyed by their route string, and the shelves below use the fixed keys
            // albums, artists and playlists in the same list, so no route may use one of those
            // words as its value.
            items(uiState.sectionIds, key = { it }) { route ->
                ListItem(
                    headlineContent = { Text(titles.getValue(route)) },
                    trailingContent = { Icon(Icons.AutoMirrored.Outlined.KeyboardArrowRight, contentDescription = null) },
                    modifier = Modifier.clickable { onOpenRoute(route) },
                )
            }
            // The status row judges emptiness by albums alone, even when artists or playlists have
            // items.
            item { NavidromeListStatus(uiState.isLoading, uiState.errorMessage, isEmpty = uiState.albums.isEmpty(), emptyText = "") }
            val albums = uiState.albums
            if (albums.isNotEmpty()) {
                // Each shelf is added only when its list has items, and its see-all link opens the
                // matching full route.
                shelf("albums", "Albums", onSeeAll = { onOpenRoute(NavidromeRoute.ALBUMS) }) {
                    items(
                        albums.size,
                        key = AlbumShelfKey({ it.id }, albums).asListKey(),
                        contentType = AlbumShelfContentType(AlbumShelfDefaultKey, albums),
                        itemContent = AlbumShelfItem(albums, onOpenAlbum).content,
                    )
                }
            }
            val artists = uiState.artists
            if (artists.isNotEmpty()) {
                shelf("artists", "Artists", onSeeAll = { onOpenRoute(NavidromeRoute.ARTISTS) }) {
                    items(
                        artists.size,
                        key = ArtistShelfKey({ it.id }, artists).asListKey(),
                        contentType = ArtistShelfContentType(ArtistShelfDefaultKey, artists),
                        itemContent = ArtistShelfItem(artists, onOpenArtist).content,
                    )
                }
            }
            val playlists = uiState.playlists
            if (playlists.isNotEmpty()) {
                shelf("playlists", "Playlists", onSeeAll = { onOpenRoute(NavidromeRoute.PLAYLISTS) }) {
                    // The content object is built once per shelf. Each item wraps its
                    // Content(index) in a clickable box that opens that playlist by id.
                    val content = PlaylistShelfItemContent(playlists)
                    items(
                        playlists.size,
                        key = PlaylistShelfItemKeyFunction({ it.id }, playlists),
                        contentType = PlaylistShelfItemContentTypeFunction(PlaylistShelfNoItemKey, playlists),
                    ) { index ->
                        Box(Modifier.clickable { onOpenPlaylist(playlists[index].id) }) { with(content) { Content(index) } }
                    }
                }
            }
        }
    }
}
