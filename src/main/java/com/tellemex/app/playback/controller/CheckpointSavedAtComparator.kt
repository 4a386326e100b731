/*
 * Orders playback checkpoint snapshots by ascending savedAtMs, so the oldest sorts first and the
 * newest last.
 */
package com.tellemex.app.playback.controller

import com.tellemex.app.core.datastore.PlaybackCheckpointSnapshot

internal class CheckpointSavedAtComparator : Comparator<PlaybackCheckpointSnapshot> {
    override fun compare(a: PlaybackCheckpointSnapshot, b: PlaybackCheckpointSnapshot): Int {
        return compareValues(a.savedAtMs, b.savedAtMs)
    }
}
