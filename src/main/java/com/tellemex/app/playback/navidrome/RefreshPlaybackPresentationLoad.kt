/*
 * Re-fetches playable data for the queue, the recent list and the current track, then publishes
 * the result on the main dispatcher. Each repository failure falls back to the snapshot list or
 * track. The publish step runs only if the same track is still current, and it replaces state,
 * persists a snapshot and refreshes the playback surface and cache warmup.
 */
package com.tellemex.app.playback.navidrome

import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.util.AppResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun NavidromePlayerController.refreshPlaybackPresentationLoad(
    queueSnapshot: List<NavidromeTrack>,
    recentSnapshot: List<NavidromeTrack>,
    currentTrack: NavidromeTrack
) {
    // An empty snapshot skips the repository call; on error the snapshot is kept, so a failure
    // never clears a list.
    val refreshedQueue = if (queueSnapshot.isEmpty()) {
        queueSnapshot
    } else {
        when (val result = navidromeRepository.refreshPlayableTracks(queueSnapshot)) {
            is AppResult.Success -> result.value
            is AppResult.Error -> queueSnapshot
        }
    }
    val refreshedRecent = if (recentSnapshot.isEmpty()) {
        recentSnapshot
    } else {
        when (val result = navidromeRepository.refreshPlayableTracks(recentSnapshot)) {
            is AppResult.Success -> result.value
            is AppResult.Error -> recentSnapshot
        }
    }

    // The refreshed copy is found by id in a force-refreshed album detail; a null albumId, a
    // failed fetch or an id missing from the album all keep the old track.
    val refreshedCurrentTrack = currentTrack.let { current ->
        val albumId = current.albumId ?: return@let current
        when (val result = navidromeRepository.fetchAlbumDetail(albumId, forceRefresh = true)) {
            is AppResult.Success -> result.value.tracks.firstOrNull { track -> track.id == current.id } ?: current
            is AppResult.Error -> current
        }
    }

    scope.launch(Dispatchers.Main.immediate) {
        // Skip the update if playback moved to another track while refreshing.
        if (mutableState.value.currentTrack?.id != currentTrack.id) return@launch

        // Swapping by id makes every entry of the current track in both lists match the refreshed
        // object stored as currentTrack.
        queueTracks = refreshedQueue.map { item ->
            if (item.id == refreshedCurrentTrack.id) refreshedCurrentTrack else item
        }
        recentTracks = refreshedRecent.map { item ->
            if (item.id == refreshedCurrentTrack.id) refreshedCurrentTrack else item
        }
        // Cached artwork and the notification signature are reset, since the refreshed track may
        // carry different metadata.
        artworkBitmap = null
        artworkTrackId = null
        lastNotificationSignature = null
        mutableState.value = mutableState.value.copy(
            currentTrack = refreshedCurrentTrack,
            recentTracks = recentTracks,
            queueTracks = queueTracks
        )
        persistPlaybackSnapshot(force = true)
        updatePlaybackSurface()
        ensureProgressUpdates()
        schedulePlaybackCacheWarmup(queueTracks)
    }
}
