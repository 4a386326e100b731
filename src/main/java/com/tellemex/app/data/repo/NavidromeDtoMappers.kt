/*
 * Turns the Subsonic DTOs into the app's Navidrome models. Mappers that build URLs take the
 * NavidromeAuth so that NavidromeApi can derive addresses from the session's token and salt.
 * Detail mappers reuse the plain model mappers for their header and map each nested song with the
 * same auth. The lyrics mapper picks one structured lyrics entry and normalizes its timing.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeAlbum
import com.tellemex.app.core.model.NavidromeAlbumDetail
import com.tellemex.app.core.model.NavidromeArtist
import com.tellemex.app.core.model.NavidromeLibrary
import com.tellemex.app.core.model.NavidromeLyrics
import com.tellemex.app.core.model.NavidromeLyricsLine
import com.tellemex.app.core.model.NavidromePlaylist
import com.tellemex.app.core.model.NavidromePlaylistDetail
import com.tellemex.app.core.model.NavidromeRadio
import com.tellemex.app.core.model.NavidromeServerScanStatus
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.data.api.NavidromeAlbumDto
import com.tellemex.app.data.api.NavidromeApi
import com.tellemex.app.data.api.NavidromeArtistDto
import com.tellemex.app.data.api.NavidromeAuth
import com.tellemex.app.data.api.NavidromeMusicFolderDto
import com.tellemex.app.data.api.NavidromePlaylistDto
import com.tellemex.app.data.api.NavidromeRadioDto
import com.tellemex.app.data.api.NavidromeScanStatusDto
import com.tellemex.app.data.api.NavidromeSongDto
import com.tellemex.app.data.api.StructuredLyricsDto

// Mappers from the Subsonic DTOs to the app's models; cover and stream URLs carry the auth.

internal fun NavidromeSongDto.toModel(auth: NavidromeAuth) = NavidromeTrack(
    id = id,
    title = title,
    artistName = artist.orEmpty(),
    albumName = album.orEmpty(),
    albumId = albumId,
    artistId = artistId,
    trackNumber = track,
    durationSeconds = durationSeconds,
    coverUrl = coverArt?.let { NavidromeApi.coverArtUrl(auth, it) },
    streamUrl = NavidromeApi.streamUrl(auth, id),
)

/**
 * A null coverArt id gives a null cover URL rather than an address without an id, and a null
 * artist becomes an empty name.
 */
internal fun NavidromeAlbumDto.toModel(auth: NavidromeAuth) = NavidromeAlbum(
    id = id,
    name = name,
    artistName = artist.orEmpty(),
    artistId = artistId,
    songCount = songCount,
    year = year,
    coverUrl = coverArt?.let { NavidromeApi.coverArtUrl(auth, it) },
)

internal fun NavidromeAlbumDto.toDetailModel(auth: NavidromeAuth) =
    NavidromeAlbumDetail(album = toModel(auth), tracks = songs.map { it.toModel(auth) })

/**
 * imageUrl is the server's artist image address as sent, while coverUrl is built from the coverArt
 * id.
 */
internal fun NavidromeArtistDto.toModel(auth: NavidromeAuth) = NavidromeArtist(
    id = id,
    name = name,
    albumCount = albumCount,
    imageUrl = artistImageUrl,
    coverUrl = coverArt?.let { NavidromeApi.coverArtUrl(auth, it) },
)

/** Artwork is left empty here: the repository hydrates it from the playlist's songs. */
internal fun NavidromePlaylistDto.toModel() = NavidromePlaylist(
    id = id,
    name = name,
    songCount = songCount,
    durationSeconds = durationSeconds,
)

internal fun NavidromePlaylistDto.toDetailModel(auth: NavidromeAuth) =
    NavidromePlaylistDetail(playlist = toModel(), tracks = entries.map { it.toModel(auth) })

/** Prefers synced lyrics; null when no entry has a line. Line starts are shifted by the offset. */
internal fun List<StructuredLyricsDto>.toModel(): NavidromeLyrics? {
    // With an unsynced entry first and a synced one second, the synced one is chosen; an entry
    // with no lines is never chosen.
    val chosen = firstOrNull { it.synced && it.lines.isNotEmpty() } ?: firstOrNull { it.lines.isNotEmpty() } ?: return null
    // A synced entry with any line missing its start is treated as unsynced, and then every
    // startMs is null.
    val synced = chosen.synced && chosen.lines.all { it.startMs != null }
    // Each start is reduced by offsetMs and floored at zero: with an offset of 500, a line at 2000
    // ms becomes 1500 and one at 300 ms becomes 0.
    return NavidromeLyrics(
        lines = chosen.lines.map { line ->
            NavidromeLyricsLine(
                text = line.value,
                startMs = line.startMs?.takeIf { synced }?.let { (it - chosen.offsetMs).coerceAtLeast(0L).toInt() },
            )
        },
        isSynced = synced,
    )
}

internal fun NavidromeRadioDto.toModel() = NavidromeRadio(id = id, name = name, streamUrl = streamUrl, homePageUrl = homePageUrl)

internal fun NavidromeMusicFolderDto.toModel() = NavidromeLibrary(id = id, name = name)

/**
 * count becomes scannedCount, and lastScan is passed through unformatted as the label.
 */
internal fun NavidromeScanStatusDto.toModel() = NavidromeServerScanStatus(
    scanning = scanning,
    scannedCount = count,
    folderCount = folderCount,
    lastScanLabel = lastScan,
)
