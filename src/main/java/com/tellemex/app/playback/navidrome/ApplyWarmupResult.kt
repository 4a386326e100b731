/*
 * Applies a playback cache warmup result to the controller, dropping results whose signature is no
 * longer current. If the queue still holds the same track ids in the same order, refreshed track
 * data replaces it and state is updated. A successful prefetch cancels any pending retry and
 * prunes the cache off the caller's thread. A failed prefetch clears the signature and schedules a
 * retry.
 */
package com.tellemex.app.playback.navidrome

import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.util.AppResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun applyWarmupResult(
    controller: NavidromePlayerController,
    signature: String,
    warmupTracks: List<NavidromeTrack>,
    refreshedQueue: List<NavidromeTrack>,
    prefetchResult: AppResult<Int>,
    cacheLimitBytes: Long?,
) {
    // A newer warmup has replaced this one; drop its result.
    if (controller.playbackCacheWarmupSignature != signature) {
        return
    }

    // Only swap in the refreshed tracks if the queue has not changed meanwhile.
    if (controller.queueTracks.map { it.id } == warmupTracks.map { it.id }) {
        controller.queueTracks = refreshedQueue
        // A recent entry keeps its own object when no refreshed track shares its id.
        controller.recentTracks = controller.recentTracks.map { recent ->
            refreshedQueue.firstOrNull { it.id == recent.id } ?: recent
        }
        controller.updateStateFromPlayer()
    }

    when (prefetchResult) {
        is AppResult.Success -> {
            controller.logPlaybackTrace(
                "playback_cache_warmup_prefetch_queued count=${prefetchResult.value}",
            )
            controller.playbackCacheWarmupRetryJob?.cancel()
            controller.playbackCacheWarmupRetryJob = null
            controller.playbackCacheWarmupRetrySignature = null
            // Pruning keeps only the warmup track ids. Eviction to a size limit is skipped when
            // cacheLimitBytes is null.
            controller.scope.launch(Dispatchers.IO) {
                val downloadManager = controller.downloadManager
                downloadManager.prunePlaybackCache(
                    activeTrackIds = warmupTracks.map { it.id }.toSet(),
                )
                if (cacheLimitBytes != null) {
                    downloadManager.evictPlaybackCacheToLimit(limitBytes = cacheLimitBytes)
                }
            }
        }

        is AppResult.Error -> {
            controller.logPlaybackTrace(
                "playback_cache_warmup_prefetch_failed message=${prefetchResult.message}",
            )
            // The signature is cleared before the retry is scheduled, so any later result with
            // this signature is dropped by the check above.
            controller.playbackCacheWarmupSignature = null
            controller.schedulePlaybackCacheWarmupRetry(controller.queueTracks, signature)
        }
    }
}
