/*
 * Keeps a persisted list of book downloads and runs each one as a coroutine on an IO scope, with a
 * mutex so only one book transfers at a time. Stored items load once in the background, and every
 * public call awaits that load before touching the list. Each list change goes through save, which
 * updates the state flow and rewrites storage. Per-chunk progress goes to a side map that a ticker
 * copies into the list every half second. The active selection filters the list for screens, and
 * every list change is also handed to syncDownloadedIds.
 */
package com.tellemex.app.downloads.manager

import android.content.Context
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.model.BookSummary
import com.tellemex.app.core.model.PlaybackTrack
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.downloads.storage.DownloadStorage
import com.tellemex.app.downloads.storage.downloadToFile
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient

/**
 * Downloads books' audio files from the active Audiobookshelf server into app storage, one book at
 * a time, and keeps the list of downloads with their progress.
 */
@Singleton
class BookDownloadManager @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val sessionRepository: SessionRepository,
    internal val sessionPreferences: SessionPreferences,
    private val downloadStorage: DownloadStorage,
) {
    /**
     * SupervisorJob keeps one failed download from cancelling the other jobs and the flows started
     * on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val httpClient = OkHttpClient()
    /**
     * Held for a whole book transfer, so other started books wait here with their job already
     * registered.
     */
    private val downloadLock = Mutex()
    /**
     * The running job per book id. removeDownload cancels through it, and a job that finishes
     * removes its own entry.
     */
    private val jobs = ConcurrentHashMap<String, Job>()
    /**
     * The last percent per book id written by the transfer callback. It is kept out of items so
     * the list is not rebuilt on every chunk.
     */
    private val liveProgress = ConcurrentHashMap<String, Int>()
    /**
     * All stored downloads of every server. Only the load, save and refreshProgress change it.
     */
    private val items = MutableStateFlow<List<DownloadItem>>(emptyList())
    /**
     * The selection activeItems filters by; blank or null ids in it match every item, as
     * matchesSelection shows.
     */
    internal val mutableActiveSelection = MutableStateFlow(ActiveDownloadSelection())

    /** Stored downloads; completed ones whose files are gone turn Failed, unfinished ones resume. */
    private val loaded = scope.async {
        val check = SanitizedResourceCheck(this@BookDownloadManager)
        // A completed item with no tracks, or with any track file missing, turns Failed here. The
        // change stays in memory until the next save writes the list.
        items.value = downloadStorage.readItems().map { item ->
            if (item.status == DownloadStatus.Completed && !item.hasAllLocalTracks(check)) {
                item.copy(status = DownloadStatus.Failed)
            } else {
                item
            }
        }
        // Queued and Downloading items were interrupted before finishing, so they are started
        // again; Failed ones are not retried.
        items.value.filter { it.status == DownloadStatus.Queued || it.status == DownloadStatus.Downloading }
            .forEach(::startDownload)
    }

    /** The downloads of the active server and library. */
    val activeItems: StateFlow<List<DownloadItem>> = combine(items, mutableActiveSelection) { all, selection ->
        all.filter { matchesSelection(it, selection.serverId, selection.libraryId) }
    }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    init {
        scope.launch { sessionPreferences.state.collect(SessionStateCollector(this@BookDownloadManager)) }
        // Every items change, including each progress refresh, is passed to syncDownloadedIds
        // while the scope runs.
        scope.launch { items.collect { syncDownloadedIds(it, this@BookDownloadManager) } }
    }

    /** Starts downloading the book, or removes its download when it has one. */
    suspend fun toggleDownload(book: BookSummary): AppResult<DownloadToggleResult> {
        // Waits for the stored items, so a toggle cannot add a duplicate or miss an existing
        // download.
        loaded.await()
        // Any item for this book id, on any server and in any state, makes the toggle a removal,
        // so a Failed download is removed rather than retried.
        if (items.value.any { it.bookId == book.id }) return removeDownload(book.id)
        val state = sessionPreferences.state.first()
        // Trimmed; a null or blank id means no server is signed in.
        val serverId = state.activeServerId?.trim().orEmpty()
        if (serverId.isBlank()) return AppResult.Error("Sign in to a server to download books.")
        // The book's own library id is used, and the active library is the fallback when it is
        // blank.
        val item = DownloadItem(
            serverId = serverId,
            libraryId = book.libraryId.ifBlank { state.activeLibraryId.orEmpty() },
            bookId = book.id,
            title = book.title,
            authorName = book.authorName,
            coverUrl = book.coverUrl,
            durationSeconds = book.durationSeconds,
        )
        // Saved as Queued before the job starts, so it resumes on the next load if the process
        // dies first.
        save { it + item }
        startDownload(item)
        return AppResult.Success(DownloadToggleResult("Downloading ${book.title}"))
    }

    /** Stops the book's download if running and deletes its files. */
    suspend fun removeDownload(bookId: String): AppResult<DownloadToggleResult> {
        loaded.await()
        val item = items.value.firstOrNull { it.bookId == bookId }
            ?: return AppResult.Error("This book is not downloaded.")
        // Cancels and waits for the job, so it cannot save a final status after the item is
        // removed.
        jobs.remove(bookId)?.cancelAndJoin()
        save { list -> list.filterNot { it.bookId == bookId } }
        downloadStorage.deleteFiles(item)
        return AppResult.Success(DownloadToggleResult("Removed download of ${item.title}"))
    }

    /** The book's finished download in the active library, when all its files are present. */
    suspend fun getCompletedDownload(bookId: String): DownloadItem? {
        loaded.await()
        // Only an item kept by filterActiveItems for the current session state counts, and only
        // when it is Completed and every track file still exists; otherwise the result is null.
        return items.value.filterActiveItems(sessionPreferences.state.first()).firstOrNull {
            it.bookId == bookId && it.status == DownloadStatus.Completed && it.hasAllLocalTracks(LocalResourceCheck(this))
        }
    }

    internal fun localResourceExists(resource: String): Boolean = File(resource.removePrefix("file://")).isFile

    /** Publishes the running downloads' progress, which the transfer loop only records. */
    internal suspend fun refreshProgress() {
        // Empty when nothing transfers, which skips rebuilding the list.
        if (liveProgress.isEmpty()) return
        // Only items with a live percent get a copy. Storage is not written here, so the stored
        // percent keeps its last saved value.
        items.update { list -> list.map { item -> liveProgress[item.bookId]?.let { item.copy(progressPercent = it) } ?: item } }
    }

    private fun startDownload(item: DownloadItem) {
        jobs[item.bookId] = scope.launch {
            downloadLock.withLock {
                // A child of this job, so cancelling the download also stops the ticker. Every 500
                // ms it publishes liveProgress while the transfer runs.
                val ticker = launch {
                    while (isActive) {
                        delay(500)
                        ProgressRefresher(this@BookDownloadManager)()
                    }
                }
                // runCatching also catches cancellation. ensureActive below rethrows it, so a
                // cancelled job exits without saving Completed or Failed.
                val result = runCatching { download(item) }
                ticker.cancel()
                // Cleared before the final save, so a later refresh cannot write a stale percent
                // over the final state.
                liveProgress.remove(item.bookId)
                ensureActive()
                val tracks = result.getOrNull()
                save { list ->
                    list.map {
                        when {
                            it.bookId != item.bookId -> it
                            // Completed sets 100 and stores the local tracks. Any failure,
                            // including a server error or an empty track list, marks the item
                            // Failed.
                            tracks != null -> it.copy(status = DownloadStatus.Completed, progressPercent = 100, tracks = tracks)
                            else -> it.copy(status = DownloadStatus.Failed)
                        }
                    }
                }
                // Reached only when the job was not cancelled; removeDownload removes the entry
                // itself when it cancels.
                jobs.remove(item.bookId)
            }
        }
    }

    /** Fetches every track into the book's directory; returns the local tracks. */
    private suspend fun download(item: DownloadItem): List<PlaybackTrack> {
        // The status is saved as Downloading before the track list is fetched.
        save { list -> list.map { if (it.bookId == item.bookId) it.copy(status = DownloadStatus.Downloading) else it } }
        // A repository error becomes an IOException, so startDownload's runCatching turns it into
        // Failed.
        val remoteTracks = when (val result = sessionRepository.fetchBookDownloadTracks(item.bookId)) {
            is AppResult.Success -> result.value
            is AppResult.Error -> throw IOException(result.message)
        }
        if (remoteTracks.isEmpty()) throw IOException("The book has no audio files.")
        // The directory is keyed by server and book id and is created if absent.
        val directory = downloadStorage.bookDirectory(item.serverId, item.bookId).apply { mkdirs() }
        // Tracks download in order, one after another. An exception in any track ends the whole
        // book as Failed.
        return remoteTracks.mapIndexed { index, track ->
            val file = File(directory, "track-${index + 1}.audio")
            // The overall percent is (index + fraction) * 100 / track count, capped at 99 so only
            // completion shows 100. For example, the second of four tracks half done gives (1 +
            // 0.5) * 100 / 4 = 37.
            httpClient.downloadToFile(track.streamUrl, file) { fraction ->
                liveProgress[item.bookId] = ((index + fraction) * 100 / remoteTracks.size).toInt().coerceIn(0, 99)
            }
            // The returned track's streamUrl becomes the file's absolute path, which
            // hasAllLocalTracks checks later.
            track.copy(streamUrl = file.absolutePath)
        }
    }

    private suspend fun save(change: (List<DownloadItem>) -> List<DownloadItem>) {
        items.update(change)
        // The whole list, of every server, is written after each change, reading items.value after
        // the update.
        downloadStorage.writeItems(items.value)
    }
}
