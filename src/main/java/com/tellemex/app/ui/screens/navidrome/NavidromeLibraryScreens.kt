/*
 * Compose screens for browsing a Navidrome library: all albums, all artists, one artist's albums
 * and one album's tracks. The two list screens share NavidromeSearchableList. It draws the search
 * field and the list/grid toggle, then hands the chosen mode to a content lambda. Each list screen
 * filters the browse view model's full album or artist list by the query kept in its own view
 * model. All screens collect view-model state flows with lifecycle awareness and send play and
 * download taps back to the player and downloads view models. Track rows come from trackItems,
 * where a tap plays the whole list starting at that row.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ViewList
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.Shuffle
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tellemex.app.core.model.NavidromeAlbum
import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.core.model.NavidromeQueueDisplayMode
import com.tellemex.app.core.model.NavidromeTrack

/** A list screen with a search field and a list or grid switch; [content] fills the rest. */
@Composable
private fun NavidromeSearchableList(
    title: String,
    onBack: () -> Unit,
    query: String,
    onQueryChange: (String) -> Unit,
    layoutMode: String,
    onLayoutModeChange: (String) -> Unit,
    content: @Composable (isGrid: Boolean) -> Unit,
) {
    // Only an exact match with NAVIDROME_LAYOUT_GRID gives the grid. Any other layoutMode value
    // falls through to the list.
    val isGrid = layoutMode == NAVIDROME_LAYOUT_GRID
    NavidromeBackScaffold(
        title = title,
        onBack = onBack,
        actions = {
            IconButton(onClick = { onLayoutModeChange(if (isGrid) NAVIDROME_LAYOUT_LIST else NAVIDROME_LAYOUT_GRID) }) {
                // The icon and its description show the mode a tap would switch to, not the
                // current one.
                Icon(
                    if (isGrid) Icons.AutoMirrored.Outlined.ViewList else Icons.Outlined.GridView,
                    contentDescription = if (isGrid) "Show as list" else "Show as grid",
                )
            }
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            OutlinedTextField(
                value = query,
                onValueChange = onQueryChange,
                placeholder = { Text("Search") },
                leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            )
            // The caller decides what sits under the search field. It receives the same isGrid
            // value the toggle icon was drawn from.
            content(isGrid)
        }
    }
}

@Composable
private fun AdaptiveGrid(content: LazyGridScope.() -> Unit) {
    // Adaptive(150.dp) fits as many columns as possible at 150dp or wider and shares out the
    // leftover width. For example, 360dp of width minus 32dp of padding leaves 328dp, and with the
    // 12dp gaps that gives 2 columns of about 158dp each.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(150.dp),
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        content = content,
    )
}

/** Every album of the library, searchable, as a list or a grid of cards. */
@Composable
fun NavidromeAlbumsScreen(
    onOpenAlbum: (String) -> Unit,
    onOpenArtist: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: NavidromeAlbumsViewModel = hiltViewModel(),
    browseViewModel: NavidromeBrowseViewModel = hiltViewModel(),
    playerViewModel: NavidromePlayerViewModel = hiltViewModel(),
    downloadsViewModel: NavidromeDownloadsViewModel = hiltViewModel(),
) {
    // uiState supplies the search query and layout mode, while browseState supplies the unfiltered
    // albums and their loading or error status.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val browseState by browseViewModel.uiState.collectAsStateWithLifecycle()
    // Kept as a State object rather than delegated. It is handed whole to the list row content,
    // and the grid cells read it through .value inside each cell.
    val downloadUiState = downloadsViewModel.uiState.collectAsStateWithLifecycle()
    // Re-filters only when the loaded albums or the query change. Both the grid and the list index
    // into this filtered list.
    val albums = remember(browseState.albums, uiState.searchQuery) { filterNavidromeAlbums(browseState.albums, uiState.searchQuery) }
    // The key and contentType are built from the filtered list. Item indexes in both layouts
    // therefore refer to the same albums they describe.
    val key = NavidromeAlbumsKeyOf({ (it as NavidromeAlbum).id }, albums).asListKey()
    val contentType = NavidromeAlbumsContentTypeOf(NavidromeAlbumsNullKey, albums)
    // Remembered against the view model so the reference stays the same object across
    // recompositions. This keeps the per-cell remember keys below equal.
    val playAlbum: (String, Boolean) -> Unit = remember(playerViewModel) { playerViewModel::playAlbum }
    val toggleAlbumDownload: (NavidromeAlbum) -> Unit = remember(downloadsViewModel) { downloadsViewModel::toggleAlbumDownload }
    NavidromeSearchableList(
        title = "Albums",
        onBack = onBack,
        query = uiState.searchQuery,
        onQueryChange = remember(viewModel) { NavidromeAlbumsSearchQueryChange(viewModel) },
        layoutMode = uiState.layoutMode,
        onLayoutModeChange = viewModel::setLayoutMode,
    ) { isGrid ->
        NavidromeListStatus(browseState.isLoading, browseState.errorMessage, albums.isEmpty(), "No albums")
        // Loading, error and empty status is drawn above either layout, so it shows in both modes.
        if (isGrid) {
            AdaptiveGrid {
                // Items are addressed by index into albums, so the key and contentType lambdas
                // must come from this same list.
                items(albums.size, key = key, contentType = contentType) { index ->
                    val album = albums[index]
                    // Every callback is remembered against the album and the callback it wraps. A
                    // cell therefore gets the same lambda objects until its album or the outer
                    // callback changes.
                    NavidromeHomeAlbumCard(
                        album = album,
                        cardWidth = 150.dp,
                        coverSize = 150.dp,
                        isDownloaded = downloadUiState.value.isAlbumDownloaded(album),
                        downloadProgress = downloadUiState.value.albumProgressById[album.id],
                        onOpenAlbum = remember(onOpenAlbum, album) { NavidromeAlbumOpenAction(onOpenAlbum, album) },
                        onPlayTracks = remember(playAlbum, album) { NavidromeAlbumPlayAction(playAlbum, album) },
                        onPlay = remember(playAlbum, album) { NavidromeAlbumPlayAlternateAction(playAlbum, album) },
                        onDownloadAlbum = remember(toggleAlbumDownload, album) { NavidromeAlbumToggleDownloadAction(toggleAlbumDownload, album) },
                        onAction = remember(onOpenAlbum, album) { NavidromeAlbumOpenLinkAction(onOpenAlbum, album) },
                        onOpenArtist = remember(album, onOpenArtist) { NavidromeAlbumOpenArtistAction(album, onOpenArtist) },
                    )
                }
            }
        } else {
            LazyColumn {
                // The list rows are built by NavidromeAlbumItemContent from the same filtered
                // albums and download State. The list shares the grid's key and contentType.
                items(albums.size, key = key, contentType = contentType, itemContent = NavidromeAlbumItemContent(albums, onOpenAlbum, downloadUiState).content)
            }
        }
    }
}

/** Every artist of the library, searchable, as a list or a grid. */
@Composable
fun NavidromeArtistsScreen(
    onOpenArtist: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: NavidromeArtistsViewModel = hiltViewModel(),
    browseViewModel: NavidromeBrowseViewModel = hiltViewModel(),
    downloadsViewModel: NavidromeDownloadsViewModel = hiltViewModel(),
) {
    // Same flow as the albums screen: the artists view model holds the query and layout, and the
    // browse view model holds the full artist list.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val browseState by browseViewModel.uiState.collectAsStateWithLifecycle()
    val downloadState = downloadsViewModel.uiState.collectAsStateWithLifecycle()
    // Re-filtered only when the artist list or the query changes.
    val artists = remember(browseState.artists, uiState.searchQuery) { filterNavidromeArtists(browseState.artists, uiState.searchQuery) }
    val key = NavidromeArtistsKey({ it.id }, artists)
    val contentType = NavidromeArtistsContentType(NavidromeArtistsDefaultContentType, artists)
    NavidromeSearchableList(
        title = "Artists",
        onBack = onBack,
        query = uiState.searchQuery,
        onQueryChange = remember(viewModel) { NavidromeArtistsSearchQueryChange(viewModel) },
        layoutMode = uiState.layoutMode,
        onLayoutModeChange = viewModel::setLayoutMode,
    ) { isGrid ->
        NavidromeListStatus(browseState.isLoading, browseState.errorMessage, artists.isEmpty(), "No artists")
        if (isGrid) {
            AdaptiveGrid {
                items(artists.size, key = key, contentType = contentType) { index ->
                    val artist = artists[index]
                    // The open action is remembered per artist so the card's click lambda stays
                    // stable across recompositions.
                    NavidromeHomeArtistCard(artist, remember(onOpenArtist, artist) { NavidromeArtistOpenAction(onOpenArtist, artist) })
                }
            }
        } else {
            LazyColumn {
                // The list rows get the filtered artists, the open callback and the download State
                // object.
                items(artists.size, key = key, contentType = contentType, itemContent = NavidromeArtistsItemContent(artists, onOpenArtist, downloadState).content)
            }
        }
    }
}

/**
 * Play and shuffle carry no contentDescription because their text labels name them. Only the
 * download icon's description switches with isDownloaded; the icon itself stays the same.
 */
@Composable
private fun DetailButtons(onPlay: () -> Unit, onShuffle: () -> Unit, onDownload: () -> Unit, isDownloaded: Boolean) {
    Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        FilledTonalButton(onClick = onPlay) { Icon(Icons.Outlined.PlayArrow, contentDescription = null); Text("Play") }
        FilledTonalButton(onClick = onShuffle) { Icon(Icons.Outlined.Shuffle, contentDescription = null); Text("Shuffle") }
        IconButton(onClick = onDownload) {
            Icon(Icons.Outlined.Download, contentDescription = if (isDownloaded) "Remove download" else "Download")
        }
    }
}

/** An artist: their picture, play and download of all their albums, then the albums, newest first. */
@Composable
fun NavidromeArtistDetailScreen(
    onOpenAlbum: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: NavidromeArtistDetailViewModel = hiltViewModel(),
    playerViewModel: NavidromePlayerViewModel = hiltViewModel(),
    downloadsViewModel: NavidromeDownloadsViewModel = hiltViewModel(),
) {
    // This state holds the artist, their albums, loading and error status, and the layout mode.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Kept as a State object because it is only handed to the list row content.
    val playerState = playerViewModel.uiState.collectAsStateWithLifecycle()
    val downloadUiState = downloadsViewModel.uiState.collectAsStateWithLifecycle()
    // The same download State is read two ways here. The delegated value serves the header and the
    // grid cells, and the State object goes to the list rows.
    val downloadState by downloadUiState
    val artist = uiState.artist
    val albums = uiState.albums
    // Key and contentType come from uiState.albums unfiltered, since this screen has no search.
    val key = NavidromeArtistDetailAlbumKey({ it.id }, albums)
    val contentType = NavidromeArtistDetailContentType(NavidromeArtistDetailDefaultContentType, albums)
    // The title reads "Artist" until the artist has loaded.
    NavidromeBackScaffold(title = artist?.name ?: "Artist", onBack = onBack) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // Passes an empty message for the no-artist case; loading and error come from uiState.
            NavidromeListStatus(uiState.isLoading, uiState.errorMessage, artist == null, "")
            // The header and the buttons need the artist, while the album list below is drawn
            // either way.
            if (artist != null) {
                Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Uses imageUrl, or coverUrl when imageUrl is null. The download badge and
                    // progress are looked up by artist id.
                    ArtistArt(artist.imageUrl ?: artist.coverUrl, 96.dp, downloadState.isArtistDownloaded(artist), downloadState.artistProgressById[artist.id])
                    // Exactly 1 gives "1 album", and any other count, 0 included, gives "N
                    // albums".
                    Text(
                        if (artist.albumCount == 1) "1 album" else "${artist.albumCount} albums",
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.padding(start = 16.dp),
                    )
                }
                // Play and shuffle both hand the whole album list to the player, differing only in
                // the shuffle flag. The download toggle receives the artist together with the
                // albums.
                DetailButtons(
                    onPlay = { playerViewModel.playAlbums(albums) },
                    onShuffle = { playerViewModel.playAlbums(albums, shuffle = true) },
                    onDownload = { downloadsViewModel.toggleArtistDownload(artist, albums) },
                    isDownloaded = downloadState.isArtistDownloaded(artist),
                )
            }
            // This screen has no toggle of its own, so the layout is whatever mode uiState
            // reports.
            if (uiState.layoutMode == NAVIDROME_LAYOUT_GRID) {
                AdaptiveGrid {
                    items(albums.size, key = key, contentType = contentType) { index ->
                        val album = albums[index]
                        AlbumCard(
                            album = album,
                            isDownloaded = downloadState.isAlbumDownloaded(album),
                            downloadProgress = downloadState.albumProgressById[album.id],
                            onClick = remember(onOpenAlbum, album) { NavidromeAlbumOpenAction(onOpenAlbum, album) },
                        )
                    }
                }
            } else {
                LazyColumn {
                    items(albums.size, key = key, contentType = contentType, itemContent = NavidromeArtistDetailItemContent(albums, onOpenAlbum, playerState, downloadUiState).content)
                }
            }
        }
    }
}

/** An album: its cover and artist, play, shuffle and download, then its tracks. */
@Composable
fun NavidromeAlbumDetailScreen(
    onOpenArtist: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: NavidromeAlbumDetailViewModel = hiltViewModel(),
    playerViewModel: NavidromePlayerViewModel = hiltViewModel(),
    downloadsViewModel: NavidromeDownloadsViewModel = hiltViewModel(),
) {
    // The album detail arrives as one value holding the album and its tracks; it stays null until
    // loaded.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val playerState by playerViewModel.uiState.collectAsStateWithLifecycle()
    val downloadState by downloadsViewModel.uiState.collectAsStateWithLifecycle()
    // Favourites are a separate flow from the player state and are passed to every track row.
    val favoriteTrackIds by playerViewModel.favoriteTrackIds.collectAsStateWithLifecycle()
    val detail = uiState.detail
    // The title reads "Album" while the detail is missing.
    NavidromeBackScaffold(title = detail?.album?.name ?: "Album", onBack = onBack) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxSize()) {
            // The status item is added before the null check, so loading and error still show when
            // detail is null.
            item { NavidromeListStatus(uiState.isLoading, uiState.errorMessage, detail == null, "") }
            // When detail is null, the lazy list ends here with only the status item.
            if (detail == null) return@LazyColumn
            val album = detail.album
            val tracks = detail.tracks
            item {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    NavidromeCover(album.coverUrl, Modifier.size(200.dp))
                    Text(album.name, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(top = 12.dp))
                    Text(
                        album.artistName,
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.clickable(onClick = remember(album, onOpenArtist) { NavidromeAlbumOpenArtistAction(album, onOpenArtist) }),
                    )
                    // listOfNotNull drops a missing year. A 1999 album with 12 tracks reads "1999
                    // · 12 songs", and with no year just "12 songs".
                    Text(
                        listOfNotNull(album.year?.toString(), "${tracks.size} songs").joinToString(" · "),
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // Play starts the tracks in order at index 0. Shuffle passes a new shuffled
                    // copy and also starts at 0, so the whole queue is in random order.
                    DetailButtons(
                        onPlay = { playerViewModel.playTracks(tracks, 0) },
                        onShuffle = { playerViewModel.playTracks(tracks.shuffled(), 0) },
                        onDownload = { downloadsViewModel.toggleAlbumDownload(album, tracks) },
                        isDownloaded = downloadState.isAlbumDownloaded(album),
                    )
                }
            }
            // onOpenAlbum is passed as null because the rows are already inside this album;
            // onOpenArtist is passed through.
            trackItems(tracks, playerState, downloadState, favoriteTrackIds, playerViewModel, downloadsViewModel, null, onOpenArtist)
        }
    }
}

/** [tracks] as track rows; tapping one plays the list from it. */
internal fun LazyListScope.trackItems(
    tracks: List<NavidromeTrack>,
    playerState: NavidromePlayerState,
    downloadState: NavidromeDownloadsUiState,
    favoriteTrackIds: Set<String>,
    playerViewModel: NavidromePlayerViewModel,
    downloadsViewModel: NavidromeDownloadsViewModel,
    onOpenAlbum: ((String) -> Unit)?,
    onOpenArtist: ((String) -> Unit)?,
    queueDisplayMode: NavidromeQueueDisplayMode = NavidromeQueueDisplayMode.FULL,
) {
    // Each row's onPlay captures the full list and its own index. Tapping the third row calls
    // playTracks(tracks, 2, queueDisplayMode), which queues the whole list from that track.
    itemsIndexed(tracks) { index, track ->
        NavidromeTrackListItem(
            track = track,
            playerState = playerState,
            downloadState = downloadState,
            favoriteTrackIds = favoriteTrackIds,
            playerViewModel = playerViewModel,
            downloadsViewModel = downloadsViewModel,
            onPlay = { playerViewModel.playTracks(tracks, index, queueDisplayMode) },
            onOpenAlbum = onOpenAlbum,
            onOpenArtist = onOpenArtist,
        )
    }
}
