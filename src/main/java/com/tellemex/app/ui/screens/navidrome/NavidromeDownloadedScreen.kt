/*
 * Shows the downloaded albums and tracks in a list or an adaptive grid, and ties each row to three
 * view models: one for the layout switch, one for the downloads and their feedback texts, and one
 * for playback. Click handlers are built once per entry with remember and passed to
 * NavidromeHomeDownloadedRow, which arranges cover, text and actions for either layout. Removal
 * goes through pendingDownloadRemoval: the row only records the entry, and the dialog at the end
 * performs the delete. DownloadedCover loads artwork itself and falls back to an icon.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Album
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.filled.ViewList
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.core.graphics.drawable.toBitmap
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.Coil
import coil.request.ImageRequest

/**
 * The downloaded view: whole albums and single tracks kept on the device. A tap opens an album or
 * plays a track; Play also opens the player; removal asks first.
 */
@Composable
fun NavidromeDownloadedScreen(
    onOpenAlbum: (String) -> Unit,
    onOpenArtist: (String) -> Unit,
    onOpenPlayer: () -> Unit,
    viewModel: NavidromeDownloadedViewModel = hiltViewModel(),
    downloadsViewModel: NavidromeDownloadsViewModel = hiltViewModel(),
    playerViewModel: NavidromePlayerViewModel = hiltViewModel(),
) {
    // homeEntries and the error and message texts all come from the downloads view model.
    val downloadUiState by downloadsViewModel.uiState.collectAsStateWithLifecycle()
    val isGrid by viewModel.isGridLayout.collectAsStateWithLifecycle()
    // Holds the entry awaiting confirmation; any non-null value shows the dialog below.
    val pendingDownloadRemoval = remember { mutableStateOf<NavidromeHomeDownloadEntry?>(null) }
    val snackbarHostState = remember { SnackbarHostState() }
    // An error wins over a plain message when both are set.
    val feedback = downloadUiState.error ?: downloadUiState.message
    // Keyed on the text: a new text cancels the running effect, which closes the snackbar on
    // screen, and then shows the new one. clearMessages is called only after a snackbar has been
    // shown to its end.
    LaunchedEffect(feedback) {
        if (feedback == null) return@LaunchedEffect
        snackbarHostState.showSnackbar(feedback)
        downloadsViewModel.clearMessages()
    }
    val entries = downloadUiState.homeEntries
    Box(Modifier.fillMaxSize()) {
        // Adaptive(150.dp) fits as many columns of at least 150 dp as it can. On a 360 dp screen,
        // the 328 dp left after padding, with 12 dp gaps, gives 2 columns of 158 dp; the list
        // layout is a single fixed column.
        LazyVerticalGrid(
            columns = if (isGrid) GridCells.Adaptive(150.dp) else GridCells.Fixed(1),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The header spans every column, so it stays one full-width row in the grid.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Downloaded", style = MaterialTheme.typography.headlineSmall, modifier = Modifier.weight(1f))
                    IconButton(onClick = viewModel::toggleLayout) {
                        Icon(if (isGrid) Icons.Default.ViewList else Icons.Default.GridView, contentDescription = "Layout")
                    }
                }
            }
            // Shown below the header when nothing is downloaded.
            if (entries.isEmpty()) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Text("Downloaded albums and songs show here.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            // Keys carry a kind prefix, so an album and a track with the same id stay distinct:
            // "album:7" against "track:7".
            items(
                count = entries.size,
                key = NavidromeDownloadedItemKey({ entry: NavidromeHomeDownloadEntry ->
                    when (entry) {
                        is NavidromeHomeDownloadedAlbum -> "album:${entry.album.id}"
                        is NavidromeHomeDownloadedTrack -> "track:${entry.track.id}"
                    }
                }, entries),
                contentType = NavidromeDownloadedItemContentType(NavidromeDownloadedNoKey, entries),
            ) { index ->
                val entry = entries[index]
                // Either may be null; a null id drops the matching menu entry.
                val albumId = entry.albumId
                val artistId = entry.artistId
                // Handlers are remembered against the entry and callbacks, so the row receives the
                // same objects until one of them changes.
                NavidromeHomeDownloadedRow(
                    entry = entry,
                    onOpen = remember(entry, onOpenAlbum, playerViewModel) { NavidromeEntryOpenClick(entry, onOpenAlbum, playerViewModel) },
                    onPlay = remember(entry, playerViewModel, onOpenPlayer) {
                        // The semicolon ends this statement; without it, the lambda on the next
                        // line would parse as a trailing argument to NavidromeEntryPlayClick. That
                        // lambda is the remembered handler: play first, then open the player.
                        val play = NavidromeEntryPlayClick(entry, playerViewModel);
                        { play(); onOpenPlayer() }
                    },
                    onShufflePlay = if (entry is NavidromeHomeDownloadedAlbum) {
                        // Only albums get a shuffle handler; tracks pass null, and their menu has
                        // no Shuffle entry.
                        remember(playerViewModel, entry) { NavidromeAlbumShufflePlayClick(playerViewModel, entry) }
                    } else {
                        null
                    },
                    onOpenAlbum = albumId?.let { remember(onOpenAlbum, it) { NavidromeAlbumOpenClick(onOpenAlbum, it) } },
                    onOpenArtist = artistId?.let { remember(onOpenArtist, it) { NavidromeArtistOpenClick(onOpenArtist, it) } },
                    onRemove = remember(entry) { NavidromeEntryRemovalRequest(entry, pendingDownloadRemoval) },
                    isGrid = isGrid,
                )
            }
        }
        // Placed last in the Box, so snackbars draw over the grid at the bottom.
        SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
    }
    // The dialog takes its name from the entry's kind: the album name or the track title.
    pendingDownloadRemoval.value?.let { entry ->
        val name = when (entry) {
            is NavidromeHomeDownloadedAlbum -> entry.album.name
            is NavidromeHomeDownloadedTrack -> entry.track.title
        }
        // Cancel and an outside tap both clear the pending entry without removing anything, and
        // Remove clears it before asking for the delete.
        AlertDialog(
            onDismissRequest = { pendingDownloadRemoval.value = null },
            title = { Text("Remove download?") },
            text = { Text("\"$name\" will be deleted from this device.") },
            confirmButton = {
                TextButton(onClick = {
                    pendingDownloadRemoval.value = null
                    when (entry) {
                        is NavidromeHomeDownloadedAlbum -> downloadsViewModel.removeAlbumDownload(entry.album.id)
                        is NavidromeHomeDownloadedTrack -> downloadsViewModel.removeTrackDownload(entry.track.id)
                    }
                }) { Text("Remove") }
            },
            dismissButton = { TextButton(onClick = { pendingDownloadRemoval.value = null }) { Text("Cancel") } },
        )
    }
}

/** One downloaded album or track: cover, names, play and a menu of the other actions. */
@Composable
fun NavidromeHomeDownloadedRow(
    entry: NavidromeHomeDownloadEntry,
    onOpen: () -> Unit,
    onPlay: () -> Unit,
    onShufflePlay: (() -> Unit)?,
    onOpenAlbum: (() -> Unit)?,
    onOpenArtist: (() -> Unit)?,
    onRemove: () -> Unit,
    isGrid: Boolean = false,
) {
    // Both kinds reduce to a title, a subtitle and a cover URL, so the layouts below need no
    // further kind checks; an album's subtitle reads like "Artist · 12 songs".
    val (title, subtitle, coverUrl) = when (entry) {
        is NavidromeHomeDownloadedAlbum -> Triple(entry.album.name, "${entry.album.artistName} · ${entry.album.songCount} songs", entry.album.coverUrl)
        is NavidromeHomeDownloadedTrack -> Triple(entry.track.title, "${entry.track.artistName} · ${entry.track.albumName}", entry.track.coverUrl)
    }
    // Each row owns its menu state, so opening one row's menu leaves the others closed.
    val menuExpanded = remember { mutableStateOf(false) }
    // Cover, texts and actions are composable lambdas taking a Modifier, so the grid and list
    // branches share them and differ only in size and placement.
    val cover = @Composable { modifier: Modifier ->
        DownloadedCover(coverUrl, modifier.clip(RoundedCornerShape(6.dp)))
    }
    val texts = @Composable { modifier: Modifier ->
        Column(modifier) {
            Text(title, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitle, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
    val actions = @Composable {
        IconButton(onClick = onPlay) { Icon(Icons.Default.PlayArrow, contentDescription = "Play") }
        Box {
            IconButton(onClick = { menuExpanded.value = true }) { Icon(Icons.Default.MoreVert, contentDescription = "More") }
            DropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
                // Every item closes the menu before running its action.
                val item = @Composable { label: String, icon: androidx.compose.ui.graphics.vector.ImageVector, action: () -> Unit ->
                    DropdownMenuItem(text = { Text(label) }, leadingIcon = { Icon(icon, null) }, onClick = {
                        menuExpanded.value = false
                        action()
                    })
                }
                onShufflePlay?.let { item("Shuffle", Icons.Default.Shuffle, it) }
                onOpenAlbum?.let { item("Go to album", Icons.Default.Album, it) }
                onOpenArtist?.let { item("Go to artist", Icons.Default.Person, it) }
                // The only item always present; the others appear when their handler is non-null.
                item("Remove download", Icons.Default.Delete, onRemove)
            }
        }
    }
    // The grid shows a square cover at full cell width with text and buttons beneath; the list
    // puts a 56 dp cover at the start of one row.
    if (isGrid) {
        // The whole cell opens the entry; the play and menu buttons handle their own taps instead.
        Column(Modifier.clickable(onClick = onOpen)) {
            cover(Modifier.fillMaxWidth().aspectRatio(1f))
            Row(verticalAlignment = Alignment.CenterVertically) {
                texts(Modifier.weight(1f).padding(top = 4.dp))
                actions()
            }
        }
    } else {
        Row(Modifier.fillMaxWidth().clickable(onClick = onOpen), verticalAlignment = Alignment.CenterVertically) {
            cover(Modifier.size(56.dp))
            texts(Modifier.weight(1f).padding(horizontal = 12.dp))
            actions()
        }
    }
}

/** The cover through Coil's image loader (and its disk cache, so it shows offline once seen). */
@Composable
private fun DownloadedCover(url: String?, modifier: Modifier) {
    val context = LocalContext.current
    // Keyed on url, so a new url restarts the load. The value stays null, and the icon shows,
    // while loading, for a null url, or when the result has no drawable.
    val bitmap by produceState<ImageBitmap?>(null, url) {
        value = url?.let {
            Coil.imageLoader(context).execute(ImageRequest.Builder(context).data(it).build())
                .drawable?.toBitmap()?.asImageBitmap()
        }
    }
    // The surface-variant background fills the box while no cover is shown.
    Box(modifier.background(MaterialTheme.colorScheme.surfaceVariant), contentAlignment = Alignment.Center) {
        bitmap?.let { Image(it, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize()) }
            ?: Icon(Icons.Default.Album, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
