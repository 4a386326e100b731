/*
 * Applies a restored playback snapshot, but only for the latest restore and while the controller
 * has no player and an empty queue. It sets the lists, clamps the saved index, marks the restored
 * track and position as already persisted, then publishes state and warms the cache.
 */
package com.tellemex.app.playback.navidrome

import android.os.SystemClock
import com.tellemex.app.core.model.NavidromeTrack

internal fun NavidromePlayerController.applyRestoredPlaybackSnapshotUpdate(
    restoreGeneration: Long,
    snapshot: NavidromePlayerController.NavidromePlaybackSnapshot,
    refreshedQueue: List<NavidromeTrack>,
    refreshedRecent: List<NavidromeTrack>
) {
    // Only restore if no newer restore started and nothing is playing or queued yet.
    if (restoreGeneration != restorePlaybackGeneration || player != null || queueTracks.isNotEmpty()) return
    queueTracks = refreshedQueue
    queueDisplayMode = snapshot.queueDisplayMode
    recentTracks = refreshedRecent
    // With a five-track queue, a saved index of 7 becomes 4 and a negative index becomes 0.
    val restoredIndex = snapshot.currentIndex.coerceIn(0, refreshedQueue.lastIndex)
    val restoredTrack = refreshedQueue.getOrNull(restoredIndex)
    lastRecordedTrackId = restoredTrack?.id
    lastPersistedSnapshotTrackId = restoredTrack?.id
    // Radio tracks always restart at position 0, not at the saved offset.
    val restoredPositionMs = if (isRadioTrack(restoredTrack)) 0 else snapshot.positionMs
    lastPersistedSnapshotPositionMs = restoredPositionMs
    // The persisted position is stamped with elapsed realtime, so later elapsed-time checks start
    // from this restore.
    lastPersistedSnapshotElapsedMs = SystemClock.elapsedRealtime()
    logPlaybackTrace(
        "playback_snapshot_restored index=$restoredIndex position_ms=$restoredPositionMs queue_size=${refreshedQueue.size}"
    )
    // The copy arguments are positional and must follow the state class's parameter order;
    // reordering that class would misassign them without a compile error when types match.
    mutableState.value = mutableState.value.copy(
        restoredTrack,
        refreshedRecent,
        refreshedQueue,
        snapshot.queueDisplayMode,
        restoredIndex,
        mutableState.value.outputDevices,
        mutableState.value.selectedOutputDeviceId,
        false,
        false,
        if (isRadioTrack(restoredTrack)) 0 else snapshot.positionMs,
        restoredTrack?.let(::resolveTrackDurationMs) ?: 0,
        null
    )
    schedulePlaybackCacheWarmup(refreshedQueue)
}
