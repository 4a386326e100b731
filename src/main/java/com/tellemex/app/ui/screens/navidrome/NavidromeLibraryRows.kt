/*
 * Draws album, artist, track and playlist entries in two forms: full-width list rows and
 * fixed-width shelf cards, plus a status line under a list. The private DownloadMark, RowText and
 * CardText give every row and card the same download indicator and text layout, and NavidromeCover
 * draws each image. Cards with a long-press or overflow menu keep their own remembered expanded
 * flag and close the menu before running the chosen action. NavidromeTrackListItem ties TrackRow
 * to player, download and favourite state, deriving the current, playing, downloaded and cached
 * flags for one track.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DownloadDone
import androidx.compose.material.icons.outlined.OfflinePin
import androidx.compose.material.icons.outlined.Pause
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tellemex.app.core.model.NavidromeAlbum
import com.tellemex.app.core.model.NavidromeArtist
import com.tellemex.app.core.model.NavidromePlayerState
import com.tellemex.app.core.model.NavidromePlaylist
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.ui.components.AppDropdownMenu
import com.tellemex.app.ui.components.AppDropdownMenuItem
import com.tellemex.app.ui.components.PlaybackLoadingIndicator

// The rows and cards the Navidrome library screens share, and the small helpers their pieces call.

internal fun setRowMenuExpanded(rowMenuExpanded: MutableState<Boolean>, expanded: Boolean) {
    // Writing value on a MutableState that composition has read schedules recomposition of its
    // readers; the other setters below do the same for their own states.
    rowMenuExpanded.value = expanded
}

internal fun setTrackDetailsTarget(target: MutableState<NavidromeTrack?>, track: NavidromeTrack?) {
    target.value = track
}

internal fun setRenameTarget(target: MutableState<NavidromePlaylist?>, playlist: NavidromePlaylist?) {
    target.value = playlist
}

internal fun setDeleteTarget(target: MutableState<NavidromePlaylist?>, playlist: NavidromePlaylist?) {
    target.value = playlist
}

internal fun setPlaylistNameInput(input: MutableState<String>, name: String) {
    input.value = name
}

/** The player state under the name the list pieces use. */
typealias NavidromePlayerUiState = NavidromePlayerState

/** A key piece typed `(Int) -> Any?` as the lazy list's key; the keys it gives are ids, never null. */
@Suppress("UNCHECKED_CAST")
internal fun ((Int) -> Any?).asListKey(): (Int) -> Any = this as (Int) -> Any

/** Every song of the album is downloaded; an album of no songs never is. */
internal fun NavidromeDownloadsUiState.isAlbumDownloaded(album: NavidromeAlbum): Boolean =
    downloadedTrackCountByAlbumId[album.id]?.let { it >= album.songCount && album.songCount > 0 } ?: false

/** Every album of the artist is downloaded; an artist of no albums never is. */
internal fun NavidromeDownloadsUiState.isArtistDownloaded(artist: NavidromeArtist): Boolean =
    fullyDownloadedAlbumCountByArtistId[artist.id]?.let { it >= artist.albumCount && artist.albumCount > 0 } ?: false

@Composable
internal fun DividerLine() {
    // The 84 dp start inset is the row's 16 dp padding plus the 56 dp cover plus the 12 dp text
    // padding, so the line starts under the text of AlbumRow and ArtistRow.
    HorizontalDivider(Modifier.padding(start = 84.dp), thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
}

/** A ring while [progress] (0-99) is pending, a done mark once downloaded, nothing otherwise. */
@Composable
private fun DownloadMark(isDownloaded: Boolean, progress: Int?) {
    // Progress is tested first, so a track that is downloaded and downloading again shows the
    // ring; null, 100 or any value outside 0..99 falls through to isDownloaded. Example: 45 draws
    // a ring 0.45 full.
    when {
        progress != null && progress in 0..99 ->
            CircularProgressIndicator(progress = { progress / 100f }, modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        isDownloaded -> Icon(Icons.Outlined.DownloadDone, contentDescription = "Downloaded", Modifier.size(18.dp))
    }
}

@Composable
private fun RowText(title: String, subtitle: String, modifier: Modifier, highlighted: Boolean = false) {
    // Title and subtitle are each held to one line with an ellipsis; highlighted changes only the
    // title colour, to primary.
    Column(modifier) {
        Text(
            title,
            style = MaterialTheme.typography.bodyLarge,
            color = if (highlighted) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            subtitle,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

@Composable
internal fun AlbumRow(
    album: NavidromeAlbum,
    isPlaying: Boolean = false,
    isDownloaded: Boolean,
    downloadProgress: Int?,
    onClick: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NavidromeCover(album.coverUrl, Modifier.size(56.dp))
        // Null parts are dropped before joining with a middle dot: an album by A with no year and
        // 12 songs reads "A · 12 songs".
        RowText(
            album.name,
            listOfNotNull(album.artistName, album.year?.toString(), "${album.songCount} songs").joinToString(" · "),
            Modifier.weight(1f).padding(horizontal = 12.dp),
            highlighted = isPlaying,
        )
        DownloadMark(isDownloaded, downloadProgress)
    }
}

@Composable
internal fun ArtistRow(
    artist: NavidromeArtist,
    isFullyDownloaded: Boolean?,
    downloadProgress: Int?,
    action: () -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = action).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // imageUrl wins, and coverUrl is used only when it is null; with both null ArtistArt shows
        // only its person icon.
        ArtistArt(artist.imageUrl ?: artist.coverUrl, 56.dp)
        // Only exactly one album is singular, so zero reads "0 albums".
        RowText(
            artist.name,
            if (artist.albumCount == 1) "1 album" else "${artist.albumCount} albums",
            Modifier.weight(1f).padding(horizontal = 12.dp),
        )
        // Only true shows the done mark, so null and false look the same.
        DownloadMark(isFullyDownloaded == true, downloadProgress)
    }
}

/** A song: the current one stands out, a playing one shows the level bars; [overflowContent] is its menu. */
@Composable
internal fun TrackRow(
    track: NavidromeTrack,
    isCurrentTrack: Boolean,
    isPlaying: Boolean,
    isDownloaded: Boolean,
    isCached: Boolean,
    downloadProgress: Int?,
    action: () -> Unit,
    overflowContent: (@Composable () -> Unit)?,
) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = action).padding(start = 16.dp, end = 4.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NavidromeCover(track.coverUrl, Modifier.size(48.dp))
        // Seconds are scaled to milliseconds for formatPlaybackTime, so 215 becomes 215000; a null
        // duration leaves just the artist in the subtitle.
        val duration = track.durationSeconds?.let { formatPlaybackTime(it * 1_000) }
        RowText(
            track.title,
            listOfNotNull(track.artistName, duration).joinToString(" · "),
            Modifier.weight(1f).padding(horizontal = 12.dp),
            highlighted = isCurrentTrack,
        )
        // The level bars depend only on isPlaying as passed in; NavidromeTrackListItem sets it
        // only for the current track while the player is playing.
        if (isPlaying) {
            PlaybackLoadingIndicator(Modifier.size(18.dp), MaterialTheme.colorScheme.primary, MaterialTheme.colorScheme.primary)
        }
        // The cached pin shows only while no download progress exists; once a download starts the
        // ring replaces it.
        if (isCached && downloadProgress == null) {
            Icon(Icons.Outlined.OfflinePin, contentDescription = "Cached", Modifier.size(18.dp))
        } else {
            DownloadMark(isDownloaded, downloadProgress)
        }
        // A null overflowContent leaves the row with no menu button; the 4 dp end padding keeps a
        // button close to the edge.
        overflowContent?.invoke()
    }
}

/**
 * A track row with the shared track menu: play from here ([onPlay]), play next, add to queue,
 * download, favourite, add to a playlist, and the album and artist when their callbacks are given.
 */
@Composable
internal fun NavidromeTrackListItem(
    track: NavidromeTrack,
    playerState: NavidromePlayerState,
    downloadState: NavidromeDownloadsUiState,
    favoriteTrackIds: Set<String>,
    playerViewModel: NavidromePlayerViewModel,
    downloadsViewModel: NavidromeDownloadsViewModel,
    onPlay: () -> Unit,
    onOpenAlbum: ((String) -> Unit)?,
    onOpenArtist: ((String) -> Unit)?,
) {
    // Both states are remembered per item, so each row owns its menu flag and pending playlist
    // request; they survive recomposition but reset when the item leaves composition.
    val rowMenuExpanded = remember { mutableStateOf(false) }
    val pendingPlaylistRequest = remember { mutableStateOf<NavidromePlaylistSelectionRequest?>(null) }
    // Matching is by id, so the same song at several places in a list is marked current at each of
    // them.
    val isCurrentTrack = playerState.currentTrack?.id == track.id
    val isDownloaded = track.id in downloadState.downloadedTrackIds
    // While a request is pending, the picker dialog is composed next to the row; dismissing it
    // sets the request to null, which removes the dialog on the next composition.
    pendingPlaylistRequest.value?.let { request ->
        NavidromePlaylistPickerDialog(request, onDismiss = { pendingPlaylistRequest.value = null })
    }
    // isCached excludes downloaded tracks, so a track in both sets shows the download mark and
    // never the pin; downloadProgress is null when the track has no entry in trackProgressById.
    TrackRow(
        track = track,
        isCurrentTrack = isCurrentTrack,
        isPlaying = isCurrentTrack && playerState.isPlaying,
        isDownloaded = isDownloaded,
        isCached = track.id in downloadState.cachedTrackIds && !isDownloaded,
        downloadProgress = downloadState.trackProgressById[track.id],
        action = onPlay,
        overflowContent = {
            Box {
                // remember keyed on these objects creates a new action only when a key changes, so
                // the same callback instance is reused across recompositions.
                IconButton(onClick = remember(rowMenuExpanded) { SetRowMenuExpandedAction(rowMenuExpanded) }) {
                    NavidromeTrackMenuIconContent(showLightAffordance = false)
                }
                // dismiss serves both the menu's dismiss request and every inline action below
                // that closes the menu before acting.
                val dismiss = remember(rowMenuExpanded) { DismissRowMenuAction(rowMenuExpanded) }
                // The album and artist entries get a callback only when the track has the id and
                // the caller gave the matching callback; otherwise null is passed. The favourite
                // label flips on membership in favoriteTrackIds while the click always calls
                // toggleFavoriteTrack.
                NavidromeTrackActionsMenu(
                    expanded = rowMenuExpanded.value,
                    onDismiss = dismiss,
                    onPrimaryAction = { dismiss(); onPlay() },
                    onPlayNext = remember(playerViewModel, track) { PlayTrackNextAction(playerViewModel, track, rowMenuExpanded) },
                    onAddToQueue = remember(playerViewModel, track) { AddTrackToQueueAction(playerViewModel, track, rowMenuExpanded) },
                    isDownloaded = isDownloaded,
                    onToggleDownload = remember(downloadsViewModel, track) {
                        ToggleTrackDownloadAction(downloadsViewModel, track, rowMenuExpanded)
                    },
                    onOpenAlbum = track.albumId?.let { id -> onOpenAlbum?.let { open -> { dismiss(); open(id) } } },
                    onOpenArtist = track.artistId?.let { id -> onOpenArtist?.let { open -> { dismiss(); open(id) } } },
                    extraActions = {
                        AppDropdownMenuItem(
                            text = { Text(if (track.id in favoriteTrackIds) "Remove from Favourites" else "Add to Favourites") },
                            onClick = { dismiss(); playerViewModel.toggleFavoriteTrack(track) },
                        )
                        NavidromeTrackActionsMenu(track, rowMenuExpanded, pendingPlaylistRequest)
                    },
                )
            }
        },
    )
}

@Composable
internal fun AlbumCard(
    album: NavidromeAlbum,
    isDownloaded: Boolean = false,
    downloadProgress: Int? = null,
    onClick: () -> Unit,
) {
    // The column is as wide as the 140 dp cover, so the text below is clipped to the cover's
    // width.
    Column(Modifier.width(140.dp).clickable(onClick = onClick), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Box {
            NavidromeCover(album.coverUrl, Modifier.size(140.dp))
            // The defaults of no download and no progress let shelves that do not track downloads
            // leave both out; the mark sits 6 dp in from the cover's top-right corner.
            Box(Modifier.align(Alignment.TopEnd).padding(6.dp)) { DownloadMark(isDownloaded, downloadProgress) }
        }
        CardText(album.name, album.artistName)
    }
}

@Composable
private fun CardText(title: String, subtitle: String?) {
    // The Texts are emitted with no container, so they stack in the caller's Column and take its
    // spacing; a null subtitle adds no second line.
    Text(title, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
    subtitle?.let {
        Text(
            it,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** An artist's round picture, a person icon until it loads. */
@Composable
internal fun ArtistArt(url: String?, size: Dp, isDownloaded: Boolean = false, downloadProgress: Int? = null) {
    Box(Modifier.size(size)) {
        Box(
            Modifier.fillMaxSize().clip(CircleShape).background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is drawn first and the cover over it in the same clipped circle; when url
            // is null no cover is added and only the icon shows.
            Icon(Icons.Outlined.Person, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
            url?.let { NavidromeCover(it, Modifier.fillMaxSize().clip(CircleShape)) }
        }
        // The mark is placed outside the clipped circle, in the bottom-right corner, so the circle
        // does not cut it.
        Box(Modifier.align(Alignment.BottomEnd)) { DownloadMark(isDownloaded, downloadProgress) }
    }
}

/** The round artist card of the home and Browse shelves. */
@Composable
internal fun NavidromeHomeArtistCard(artist: NavidromeArtist, onClick: () -> Unit) {
    Column(
        Modifier.width(92.dp).clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Same image choice as ArtistRow, drawn at 84 dp inside the 92 dp column, and the name may
        // wrap to two lines.
        ArtistArt(artist.imageUrl ?: artist.coverUrl, 84.dp)
        Text(artist.name, style = MaterialTheme.typography.bodySmall, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

/** A playlist's covers (up to four, in a square) with its name and song count. */
@Composable
internal fun NavidromeHomePlaylistShelfCard(playlist: NavidromePlaylist, width: Dp) {
    Column(Modifier.width(width), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        val urls = playlist.artworkUrls.take(4)
        // The grid needs four covers: with one to three only the first fills the square, and with
        // none NavidromeCover gets null. Example: four urls chunk into two rows of two, and weight
        // gives each cover half the width and half the height.
        if (urls.size < 4) {
            NavidromeCover(urls.firstOrNull(), Modifier.size(width))
        } else {
            Column(Modifier.size(width).clip(MaterialTheme.shapes.small)) {
                urls.chunked(2).forEach { row ->
                    Row(Modifier.weight(1f)) { row.forEach { NavidromeCover(it, Modifier.weight(1f).fillMaxSize()) } }
                }
            }
        }
        // A null songCount draws no subtitle line; exactly one reads "1 song".
        CardText(playlist.name, playlist.songCount?.let { if (it == 1) "1 song" else "$it songs" })
    }
}

/** A home playlist card: opens on click; a long press offers rename and delete. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun NavidromeHomePlaylistCard(
    playlist: NavidromePlaylist,
    width: Dp,
    onClick: () -> Unit,
    onRename: () -> Unit,
    onDelete: () -> Unit,
) {
    var menuExpanded by remember { mutableStateOf(false) }
    // A long press opens the menu anchored in this Box; each item sets menuExpanded to false
    // before calling its callback.
    Box(Modifier.combinedClickable(onClick = onClick, onLongClick = { menuExpanded = true })) {
        NavidromeHomePlaylistShelfCard(playlist, width)
        AppDropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
            AppDropdownMenuItem(text = { Text("Rename") }, onClick = { menuExpanded = false; onRename() })
            AppDropdownMenuItem(text = { Text("Delete") }, onClick = { menuExpanded = false; onDelete() })
        }
    }
}

/**
 * An album card of the home shelves and the album grid: opens on click, plays from the cover's
 * button, and a long press offers play ([onPlayTracks]), shuffle ([onPlay]), download, the album
 * ([onAction]) and the artist.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun NavidromeHomeAlbumCard(
    album: NavidromeAlbum,
    cardWidth: Dp,
    coverSize: Dp,
    isDownloaded: Boolean,
    downloadProgress: Int?,
    onOpenAlbum: () -> Unit,
    onPlayTracks: () -> Unit,
    onPlay: () -> Unit,
    onDownloadAlbum: () -> Unit,
    onAction: () -> Unit,
    onOpenArtist: () -> Unit,
) {
    var menuExpanded by remember { mutableStateOf(false) }
    Column(
        Modifier.width(cardWidth).combinedClickable(onClick = onOpenAlbum, onLongClick = { menuExpanded = true }),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Box {
            NavidromeCover(album.coverUrl, Modifier.size(coverSize))
            Box(Modifier.align(Alignment.TopEnd).padding(6.dp)) { DownloadMark(isDownloaded, downloadProgress) }
            // The button takes its own click, so tapping it runs onPlayTracks without opening the
            // album; it calls the same callback as the menu's Play.
            FilledIconButton(onClick = onPlayTracks, modifier = Modifier.align(Alignment.BottomEnd).padding(6.dp).size(36.dp)) {
                Icon(Icons.Outlined.PlayArrow, contentDescription = "Play")
            }
            AppDropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                // Labels are paired with callbacks in menu order: Shuffle runs onPlay and Go to
                // Album runs onAction. The download label follows isDownloaded while
                // onDownloadAlbum is called either way, and each item closes the menu before its
                // action.
                listOf(
                    "Play" to onPlayTracks,
                    "Shuffle" to onPlay,
                    (if (isDownloaded) "Remove Download" else "Download") to onDownloadAlbum,
                    "Go to Album" to onAction,
                    "Go to Artist" to onOpenArtist,
                ).forEach { (label, action) ->
                    AppDropdownMenuItem(text = { Text(label) }, onClick = { menuExpanded = false; action() })
                }
            }
        }
        CardText(album.name, album.artistName)
    }
}

/**
 * A recently played song: tapping opens the player for the current song and plays any other;
 * the button plays or pauses; the menu holds the shared track actions.
 */
@Composable
internal fun NavidromeContinueListeningCard(
    track: NavidromeTrack,
    isCurrentTrack: Boolean,
    isActuallyPlaying: Boolean,
    downloaded: Boolean,
    cardWidth: Dp,
    cardHeight: Dp,
    posterWidth: Dp,
    posterHeight: Dp,
    onPlayPause: () -> Unit,
    onPlayTrack: () -> Unit,
    onPlayNextTrack: (NavidromeTrack) -> Unit,
    onAddToQueueTrack: (NavidromeTrack) -> Unit,
    onToggleDownload: () -> Unit,
    onOpenPlayer: () -> Unit,
    onOpenAlbum: (() -> Unit)?,
    onOpenArtist: (() -> Unit)?,
    onShowDetails: () -> Unit,
) {
    var menuExpanded by remember { mutableStateOf(false) }
    // close wraps an action so the menu closes first; it is applied to every menu callback, and
    // through let to the optional album and artist ones, which stay null when absent.
    val close: (() -> Unit) -> () -> Unit = { action -> { menuExpanded = false; action() } }
    // The current track is raised to 6 dp of tonal elevation against 2 dp; tapping the card calls
    // onOpenPlayer whatever the track.
    Surface(
        tonalElevation = if (isCurrentTrack) 6.dp else 2.dp,
        shape = MaterialTheme.shapes.medium,
        modifier = Modifier.width(cardWidth).height(cardHeight).clickable(onClick = onOpenPlayer),
    ) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            NavidromeCover(track.coverUrl, Modifier.width(posterWidth).height(posterHeight))
            RowText(track.title, track.artistName, Modifier.weight(1f).padding(horizontal = 10.dp), highlighted = isCurrentTrack)
            // Only the current track's button goes to onPlayPause; any other starts through
            // onPlayTrack. The icon follows isActuallyPlaying alone.
            IconButton(onClick = if (isCurrentTrack) onPlayPause else onPlayTrack) {
                Icon(
                    if (isActuallyPlaying) Icons.Outlined.Pause else Icons.Outlined.PlayArrow,
                    contentDescription = if (isActuallyPlaying) "Pause" else "Play",
                )
            }
            Box {
                IconButton(onClick = { menuExpanded = true }) { NavidromeTrackMenuIconContent(showLightAffordance = false) }
                NavidromeTrackActionsMenu(
                    expanded = menuExpanded,
                    onDismiss = { menuExpanded = false },
                    onPrimaryAction = close(onPlayTrack),
                    onPlayNext = close { onPlayNextTrack(track) },
                    onAddToQueue = close { onAddToQueueTrack(track) },
                    isDownloaded = downloaded,
                    onToggleDownload = close(onToggleDownload),
                    onOpenAlbum = onOpenAlbum?.let(close),
                    onOpenArtist = onOpenArtist?.let(close),
                    onShowDetails = close(onShowDetails),
                )
            }
        }
    }
}

/** A screen's message under its list while it loads or failed, with nothing to show yet. */
@Composable
internal fun NavidromeListStatus(isLoading: Boolean, errorMessage: String?, isEmpty: Boolean, emptyText: String) {
    // An error wins even when the list has items. Loading with nothing to show gives a null text,
    // which draws a spinner. An empty finished list shows emptyText, and a list with items returns
    // before drawing. Example: isLoading true, isEmpty false and no error draw nothing.
    val text = when {
        errorMessage != null -> errorMessage
        isLoading && isEmpty -> null
        isEmpty -> emptyText
        else -> return
    }
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        if (text == null) CircularProgressIndicator() else Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
