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
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
class NavidromeDownloadManager @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val sessionPreferences: SessionPreferences,
    private val downloadStorage: NavidromeDownloadStorage,
) {
    // Player
    private val playbackCacheDir get() = File(appContext.cacheDir, "navidrome-playback-cache")

    /** Fetches the tracks not cached yet into the playback cache; returns how many it fetched. */
    suspend fun cacheTracks(tracks: List<NavidromeTrack>): AppResult<Int> = withContext(Dispatchers.IO) {
        runCatching {
            playbackCacheDir.mkdirs()
            tracks.filterNot { it.id.startsWith("radio:") || localTrackFile(it.id) != null }.onEach { track ->
                val part = File(playbackCacheDir, "${track.id.hashCode()}.part")
                OkHttpClient().newCall(Request.Builder().url(track.streamUrl).build()).execute().use { response ->
                    check(response.isSuccessful) { "HTTP ${response.code}" }
                    part.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
                }
                part.renameTo(cacheFile(track.id))
            }.size
        }.fold({ AppResult.Success(it) }, { AppResult.Error(it.message ?: "Caching failed.") })
    }

    /** Drops unfinished cache files. */
    suspend fun prunePlaybackCache(activeTrackIds: Set<String>) = withContext(Dispatchers.IO) {
        val activeParts = activeTrackIds.map { "${it.hashCode()}.part" }.toSet()
        playbackCacheDir.listFiles().orEmpty().filter { it.name.endsWith(".part") && it.name !in activeParts }.forEach { it.delete() }
    }

    /** Deletes the oldest cached tracks until the cache fits in [limitBytes]. */
    suspend fun evictPlaybackCacheToLimit(limitBytes: Long) = withContext(Dispatchers.IO) {
        var total = playbackCacheDir.listFiles().orEmpty().sumOf { it.length() }
        playbackCacheDir.listFiles().orEmpty().sortedBy { it.lastModified() }.forEach { file ->
            if (total > limitBytes) {
                total -= file.length()
                file.delete()
            }
        }
    }

    fun localTrackFile(trackId: String): File? = cacheFile(trackId).takeIf { it.isFile }

    private fun cacheFile(trackId: String) = File(playbackCacheDir, trackId.hashCode().toString())
}
