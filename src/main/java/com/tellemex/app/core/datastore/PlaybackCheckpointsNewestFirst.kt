package com.tellemex.app.core.datastore

// Orders checkpoints newest first by savedAtMs.
class PlaybackCheckpointsNewestFirst : Comparator<PlaybackCheckpointSnapshot> {
    /**
     * Arguments are swapped, so larger savedAtMs sorts first; equal times compare as zero.
     */
    override fun compare(first: PlaybackCheckpointSnapshot, second: PlaybackCheckpointSnapshot): Int =
        compareValues(second.savedAtMs, first.savedAtMs)
}
