/*
 * Manages two separate lists of Navidrome tracks on the device, user downloads and a playback
 * cache. Each list is a state flow mirrored to its own index by NavidromeDownloadStorage, and
 * every change goes through edit, which holds one mutex over both lists while it updates the flow
 * and writes the index. Each track transfers in its own coroutine, but one mutex per kind lets
 * only one download and one cache fill run at a time. Jobs are keyed by kind, server and track, so
 * drop can cancel them, and public calls first await the background load of stored items.
 */
package com.tellemex.app.downloads.navidrome

import android.content.Context
import com.tellemex.app.core.datastore.SessionPreferenceState
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.NavidromeTrack
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.downloads.storage.downloadToFile
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient

/**
 * Shorthand for the result of the download actions below.
 */
private typealias Result = AppResult<NavidromeDownloadActionResult>

/**
 * Keeps Navidrome tracks on the device for the signed-in server: downloads the user asks for, and
 * a playback cache the player fills ahead of the queue. Tracks are fetched from their stream URLs,
 * one at a time per kind.
 */
@Singleton
class NavidromeDownloadManager @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val sessionPreferences: SessionPreferences,
    private val downloadStorage: NavidromeDownloadStorage,
) {
    // SupervisorJob keeps one failed transfer from cancelling the others or the shared flows.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val httpClient = OkHttpClient()
    // Serialises edits of both lists, so one edit's update and index write are not interleaved
    // with another's.
    private val editLock = Mutex()
    // Keyed by the cache flag: false for downloads, true for the cache. This way a cache fill does
    // not wait behind a user download.
    private val transferLocks = mapOf(false to Mutex(), true to Mutex())
    // Keyed by jobKey, so the same track can have a download job and a cache job at once.
    private val jobs = ConcurrentHashMap<String, Job>()
    private val downloads = MutableStateFlow<List<NavidromeDownloadItem>>(emptyList())
    private val cache = MutableStateFlow<List<NavidromeDownloadItem>>(emptyList())

    /** Stored items; unfinished downloads resume, unfinished cache entries are dropped. */
    private val loaded = scope.async {
        // Downloads load as stored, Failed ones included.
        downloads.value = downloadStorage.readItems(cache = false)
        // Only completed cache entries whose file exists survive. The dropped ones leave the
        // stored index at the next cache edit.
        cache.value = downloadStorage.readItems(cache = true).filter {
            it.status == NavidromeDownloadStatus.Completed && downloadStorage.trackFile(it, cache = true).isFile
        }
        // Interrupted downloads restart; cache entries are never resumed here.
        downloads.value.filter { it.status == NavidromeDownloadStatus.Queued || it.status == NavidromeDownloadStatus.Downloading }
            .forEach { start(it, cache = false) }
    }

    /** The active server's downloads. */
    val activeItems: StateFlow<List<NavidromeDownloadItem>> = forActiveServer(downloads)

    /** The active server's tracks in the playback cache. */
    val activeCacheItems: StateFlow<List<NavidromeDownloadItem>> = forActiveServer(cache)

    // Wraps one track as a batch. The album size is recorded only when both the track's album id
    // and the count are non-null.
    suspend fun toggleTrackDownload(track: NavidromeTrack, albumSongCount: Int?): Result =
        toggleTrackBatchDownload(
            tracks = listOf(track),
            albumSongCountById = listOfNotNull(track.albumId?.let { id -> albumSongCount?.let { id to it } }).toMap(),
            targetLabel = "\"${track.title}\"",
        )

    /** Removes the tracks when all of them are downloaded or on their way; else downloads the rest. */
    suspend fun toggleTrackBatchDownload(
        tracks: List<NavidromeTrack>,
        albumSongCountById: Map<String, Int>,
        targetLabel: String,
    ): Result {
        loaded.await()
        val serverId = activeServerId() ?: return AppResult.Error("Sign in to a server to download music.")
        // Ids starting with radio: are skipped, and duplicates collapse to the first occurrence.
        val wanted = tracks.filterNot { it.id.startsWith("radio:") }.distinctBy { it.id }
        if (wanted.isEmpty()) return AppResult.Error("There is nothing to download.")
        // Failed items are not counted as present, so a toggle over them downloads them again
        // instead of removing them.
        val present = downloads.value
            .filter { it.serverId == serverId && it.status != NavidromeDownloadStatus.Failed }
            .map { it.trackId }.toSet()
        val wantedIds = wanted.map { it.id }.toSet()
        // Removal happens only when every wanted track is present. For example, asking for tracks
        // a and b with only a present downloads b and keeps a.
        if (present.containsAll(wantedIds)) {
            // removeWhere looks only at the active server's downloads.
            return removeWhere("Removed $targetLabel download") { it.trackId in wantedIds }
        }
        val added = wanted.filterNot { it.id in present }
            .map { NavidromeDownloadItem(serverId, it, it.albumId?.let(albumSongCountById::get)) }
        val addedIds = added.map { it.trackId }.toSet()
        // Failed entries for the same tracks are replaced rather than duplicated.
        edit(cache = false) { list -> list.filterNot { it.serverId == serverId && it.trackId in addedIds } + added }
        // Each added track gets its own job, and the jobs then take the downloads mutex one at a
        // time.
        added.forEach { start(it, cache = false) }
        return AppResult.Success(NavidromeDownloadActionResult("Downloading $targetLabel"))
    }

    suspend fun removeTrackDownload(trackId: String): Result =
        removeWhere("Removed download") { it.trackId == trackId }

    suspend fun removeAlbumDownload(albumId: String): Result =
        removeWhere("Removed album download") { it.albumId == albumId }

    // Limited to the active server's downloads by removeWhere; the cache is untouched.
    suspend fun removeAllDownloads(): Result = removeWhere("Removed all downloads") { true }

    /** Fetches into the playback cache the tracks neither downloaded nor cached; returns how many. */
    suspend fun cacheTracks(tracks: List<NavidromeTrack>): AppResult<Int> {
        loaded.await()
        val serverId = activeServerId() ?: return AppResult.Error("Sign in to a server to play music.")
        // A track already downloaded or cached counts as known and is not fetched again. Failed
        // entries do not count and are fetched again.
        val known = (downloads.value + cache.value)
            .filter { it.serverId == serverId && it.status != NavidromeDownloadStatus.Failed }
            .map { it.trackId }.toSet()
        val added = tracks.filterNot { it.id.startsWith("radio:") || it.id in known }.distinctBy { it.id }
            .map { NavidromeDownloadItem(serverId, it) }
        val addedIds = added.map { it.trackId }.toSet()
        edit(cache = true) { list -> list.filterNot { it.serverId == serverId && it.trackId in addedIds } + added }
        added.forEach { start(it, cache = true) }
        // The count of newly started tracks, which is 0 when all were known.
        return AppResult.Success(added.size)
    }

    /** Drops cache entries still unfinished that the queue no longer holds. */
    suspend fun prunePlaybackCache(activeTrackIds: Set<String>) {
        loaded.await()
        // Completed entries stay even when the queue no longer holds them. Only queued, running or
        // failed ones are dropped, and their jobs are cancelled.
        dropCached(cache.value.filter { it.status != NavidromeDownloadStatus.Completed && it.trackId !in activeTrackIds })
    }

    /** Deletes the oldest cached tracks until the cache fits in [limitBytes]. */
    suspend fun evictPlaybackCacheToLimit(limitBytes: Long) {
        loaded.await()
        // The total counts every cache item of every server; File.length gives 0 for a missing
        // file.
        var total = cache.value.sumOf { downloadStorage.trackFile(it, cache = true).length() }
        // The oldest completed files by modification time are taken while the running total still
        // exceeds the limit, subtracting each as it goes. For example, with a total of 120 MB, a
        // limit of 100 MB and oldest files of 15 and 10 MB, the first brings it to 105, the second
        // to 95, and the third is kept.
        val evicted = cache.value
            .filter { it.status == NavidromeDownloadStatus.Completed }
            .sortedBy { downloadStorage.trackFile(it, cache = true).lastModified() }
            .takeWhile { item ->
                (total > limitBytes).also { if (it) total -= downloadStorage.trackFile(item, cache = true).length() }
            }
        dropCached(evicted)
    }

    /** Empties the playback cache; returns how many tracks it held. */
    suspend fun clearPlaybackCache(): Int {
        loaded.await()
        // Every server's cache items, not just the active server's.
        val all = cache.value
        dropCached(all)
        return all.size
    }

    /** Bytes the playback cache [items] take on the device. */
    fun playbackCacheBytes(items: List<NavidromeDownloadItem> = activeCacheItems.value): Long =
        items.sumOf { downloadStorage.trackFile(it, cache = true).length() }

    /** The downloaded or cached file of the active server's track, when complete. */
    fun localTrackFile(trackId: String): File? =
        listOf(false to activeItems.value, true to activeCacheItems.value).firstNotNullOfOrNull { (isCache, items) ->
            items.firstOrNull { it.trackId == trackId && it.status == NavidromeDownloadStatus.Completed }
                ?.let { downloadStorage.trackFile(it, isCache) }?.takeIf { it.isFile }
        }

    // Each view re-filters whenever its list or the session state changes. It starts eagerly, so
    // value is current before anyone collects.
    private fun forActiveServer(items: StateFlow<List<NavidromeDownloadItem>>) =
        combine(items, sessionPreferences.state) { list, state ->
            val serverId = serverKey(state)
            list.filter { it.serverId == serverId }
        }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    // The active Navidrome server id, or else the base URL, trimmed. It is null when neither gives
    // a non-empty string, and items store this same key as serverId.
    private fun serverKey(state: SessionPreferenceState): String? =
        (state.activeNavidromeServerId ?: state.navidromeBaseUrl)?.trim()?.takeIf { it.isNotEmpty() }

    private suspend fun activeServerId(): String? = serverKey(sessionPreferences.state.first())

    // Keeps the two kinds apart, e.g. false/s1/t1 for a download and true/s1/t1 for the cache copy
    // of the same track.
    private fun jobKey(item: NavidromeDownloadItem, cache: Boolean) = "$cache/${item.serverId}/${item.trackId}"

    private fun start(item: NavidromeDownloadItem, cache: Boolean) {
        val key = jobKey(item, cache)
        // Registered before the kind's lock is taken, so drop can cancel a job that is still
        // waiting its turn.
        jobs[key] = scope.launch {
            transferLocks.getValue(cache).withLock {
                // The status becomes Downloading only once this transfer holds the lock; waiting
                // items stay Queued.
                setStatus(item, cache, NavidromeDownloadStatus.Downloading, 0)
                // The last published percent, which skips an update when the whole percent has not
                // moved.
                var shown = 0
                val result = runCatching {
                    httpClient.downloadToFile(item.track.streamUrl, downloadStorage.trackFile(item, cache)) { fraction ->
                        val percent = (fraction * 100).toInt().coerceIn(0, 99)
                        if (percent != shown) {
                            shown = percent
                            // Progress changes only the in-memory list, outside editLock, and is
                            // not written to the index.
                            flowOf(cache).update { list -> list.map { if (it.sameAs(item)) it.copy(progressPercent = percent) else it } }
                        }
                    }
                }
                // runCatching also catches cancellation. ensureActive rethrows it, so an item that
                // drop removed is not written back as Completed or Failed.
                ensureActive()
                if (result.isSuccess) {
                    setStatus(item, cache, NavidromeDownloadStatus.Completed, 100)
                } else {
                    // A failed transfer resets the percent to 0.
                    setStatus(item, cache, NavidromeDownloadStatus.Failed, 0)
                }
                jobs.remove(key)
            }
        }
    }

    private suspend fun setStatus(item: NavidromeDownloadItem, cache: Boolean, status: NavidromeDownloadStatus, percent: Int) =
        edit(cache) { list -> list.map { if (it.sameAs(item)) it.copy(status = status, progressPercent = percent) else it } }

    private suspend fun removeWhere(message: String, predicate: (NavidromeDownloadItem) -> Boolean): Result {
        loaded.await()
        val serverId = activeServerId()
        // Only the active server's downloads are matched. With no active server the id is null,
        // which no item's serverId equals, so the result is "Nothing to remove."
        val removed = downloads.value.filter { it.serverId == serverId && predicate(it) }
        if (removed.isEmpty()) return AppResult.Error("Nothing to remove.")
        drop(removed, cache = false)
        return AppResult.Success(NavidromeDownloadActionResult(message))
    }

    private suspend fun dropCached(items: List<NavidromeDownloadItem>) {
        // Skips drop for an empty list, so the index is not rewritten needlessly.
        if (items.isNotEmpty()) drop(items, cache = true)
    }

    /** Stops the items' transfers, deletes their files and forgets them. */
    private suspend fun drop(items: List<NavidromeDownloadItem>, cache: Boolean) {
        // Each job is cancelled and awaited before its files are deleted.
        items.forEach { item ->
            jobs.remove(jobKey(item, cache))?.cancelAndJoin()
            val file = downloadStorage.trackFile(item, cache)
            file.delete()
            // The .part sibling of the track file is deleted as well.
            File(file.path + ".part").delete()
        }
        // Items are matched by server and track id rather than by equality, since status and
        // percent may have changed after the caller read them.
        edit(cache) { list -> list.filterNot { current -> items.any { it.sameAs(current) } } }
    }

    private suspend fun edit(cache: Boolean, change: (List<NavidromeDownloadItem>) -> List<NavidromeDownloadItem>) =
        editLock.withLock {
            val flow = flowOf(cache)
            // The index is written with the list as just updated, while the lock is still held.
            flow.update(change)
            downloadStorage.writeItems(flow.value, cache)
        }

    // false selects downloads and true selects the cache, matching the flag used everywhere else
    // here.
    private fun flowOf(cache: Boolean) = if (cache) this.cache else downloads

    // An item's identity ignores status, percent and album size.
    private fun NavidromeDownloadItem.sameAs(other: NavidromeDownloadItem) =
        serverId == other.serverId && trackId == other.trackId
}
