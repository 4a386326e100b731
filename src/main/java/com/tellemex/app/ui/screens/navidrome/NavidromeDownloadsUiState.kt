package com.tellemex.app.ui.screens.navidrome

import com.tellemex.app.core.model.NavidromeAlbum
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.downloads.navidrome.NavidromeDownloadItem

/**
 * Download and cache state for Navidrome screens. Progress maps hold only pending work (0-99);
 * [downloadedTrackCountByAlbumId] counts finished tracks per album.
 */
data class NavidromeDownloadsUiState(
    val cachedTrackIds: Set<String> = emptySet(),
    val downloadedTrackIds: Set<String> = emptySet(),
    val trackProgressById: Map<String, Int> = emptyMap(),
    val albumProgressById: Map<String, Int> = emptyMap(),
    val artistProgressById: Map<String, Int> = emptyMap(),
    val downloadedTrackCountByAlbumId: Map<String, Int> = emptyMap(),
    val fullyDownloadedAlbumCountByArtistId: Map<String, Int> = emptyMap(),
    val homeEntries: List<NavidromeHomeDownloadEntry> = emptyList(),
    val isBusy: Boolean = false,
    val message: String? = null,
    val error: String? = null,
)

typealias NavidromeDownloadUiState = NavidromeDownloadsUiState

/** A row of the downloaded view: a whole album, or a track whose album is not all downloaded. */
sealed class NavidromeHomeDownloadEntry {
    abstract val albumId: String?
    abstract val artistId: String?
}

data class NavidromeHomeDownloadedAlbum(val album: NavidromeAlbum) : NavidromeHomeDownloadEntry() {
    override val albumId: String get() = album.id
    override val artistId: String? get() = album.artistId
}

data class NavidromeHomeDownloadedTrack(val track: NavidromeTrack) : NavidromeHomeDownloadEntry() {
    override val albumId: String? get() = track.albumId
    override val artistId: String? get() = track.artistId
}

/** Completed tracks grouped by album; an album counts when it has all its songs. */
private fun List<NavidromeDownloadItem>.fullAlbums(): Map<String, List<NavidromeDownloadItem>> =
    filter { it.albumId != null }
        .groupBy { it.albumId!! }
        .filterValues { tracks ->
            val songCount = tracks.firstNotNullOfOrNull { it.albumSongCount } ?: return@filterValues false
            tracks.distinctBy { it.trackId }.size >= songCount
        }

internal fun computeFullyDownloadedAlbumCountByArtistId(completedItems: List<NavidromeDownloadItem>): Map<String, Int> =
    completedItems.fullAlbums().values
        .mapNotNull { tracks -> tracks.first().artistId }
        .groupingBy { it }
        .eachCount()

/** Whole albums first, by name, then the other tracks by title. */
internal fun buildNavidromeHomeDownloadEntries(completedItems: List<NavidromeDownloadItem>): List<NavidromeHomeDownloadEntry> {
    val fullAlbums = completedItems.fullAlbums()
    val albums = fullAlbums.map { (albumId, tracks) ->
        val track = tracks.minBy { it.track.trackNumber ?: Int.MAX_VALUE }.track
        NavidromeHomeDownloadedAlbum(
            NavidromeAlbum(
                id = albumId,
                name = track.albumName,
                artistName = track.artistName,
                artistId = track.artistId,
                songCount = tracks.first { it.albumSongCount != null }.albumSongCount!!,
                coverUrl = track.coverUrl,
            ),
        )
    }.sortedBy { it.album.name.lowercase() }
    val tracks = completedItems
        .filter { it.albumId !in fullAlbums }
        .distinctBy { it.trackId }
        .map { NavidromeHomeDownloadedTrack(it.track) }
        .sortedBy { it.track.title.lowercase() }
    return albums + tracks
}
