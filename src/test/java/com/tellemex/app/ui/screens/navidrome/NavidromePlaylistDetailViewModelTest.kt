/*
 * Builds a playlist of three songs on the host through the repository. It then checks that
 * NavidromePlaylistDetailViewModel shows the playlist, and that a removal and a reordering made
 * through the view model are what the host holds afterwards. hostOrder reads the playlist back
 * with forceRefresh = true, and these reads are the test's only checks against the host. Each wait
 * takes the first matching uiState, capped at 10 seconds.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeApi
import com.tellemex.app.data.repo.NavidromeRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A playlist's tracks, a removal and a saved order through NavidromePlaylistDetailViewModel, against the Navidrome host. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class NavidromePlaylistDetailViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun aPlaylistShowsItsTracksAndARemovalAndANewOrderReachTheHost() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val preferences = newSessionPreferences(folder.root)
        val okHttpClient = OkHttpClient()
        val repository = NavidromeRepository(
            NavidromeApi(okHttpClient),
            preferences,
            SecureTokenStorage(context, DiagnosticLogManager(context, preferences)),
            NetworkMonitor(context),
            okHttpClient,
        )
        // Signs in with an empty display name before any other repository call.
        repository.login("", baseUrl, "tellemex", "tellemex-pass")
        // The cast throws if the result is not a Success, which fails the test here; take(3) keeps
        // the first three songs.
        val songs = (repository.fetchSongs() as AppResult.Success).value.take(3)
        val playlist = (repository.createPlaylist("Road Trip") as AppResult.Success).value
        // The tracks are added in song order, and the first check expects that order back.
        repository.addTracksToPlaylist(playlist.id, songs.map { it.id })

        val viewModel = NavidromePlaylistDetailViewModel(SavedStateHandle(mapOf("playlistId" to playlist.id)), repository)
        // Both conditions are needed, so a state that is still loading does not end the wait.
        val loaded = withTimeout(10_000) { viewModel.uiState.first { it.detail != null && !it.isLoading } }
        assertEquals(songs.map { it.id }, loaded.detail!!.tracks.map { it.id })

        // Removes the track at index 0, which is the first song.
        viewModel.removeTrack(0, songs[0].title)
        // A message with saving finished marks the removal as done before the host is read.
        withTimeout(10_000) { viewModel.uiState.first { it.message != null && !it.isSaving } }
        suspend fun hostOrder() = (repository.fetchPlaylistDetail(playlist.id, forceRefresh = true) as AppResult.Success)
            .value.tracks.map { it.id }
        // For example, songs [a, b, c] leave [b, c] on the host.
        assertEquals(songs.drop(1).map { it.id }, hostOrder())

        // Waits for the view model's own list to show the two remaining tracks, then reverses it,
        // so [b, c] becomes [c, b].
        val reversed = withTimeout(10_000) { viewModel.uiState.first { it.detail?.tracks?.size == 2 && !it.isLoading } }
            .detail!!.tracks.reversed()
        viewModel.reorderTracks(reversed)
        // Compares whole track lists, so the wait ends only once the view model shows the new
        // order.
        withTimeout(10_000) { viewModel.uiState.first { it.detail?.tracks == reversed } }
        // The host must hold the reversed order as well.
        assertEquals(reversed.map { it.id }, hostOrder())
    }

    companion object {
        private val hostDir = File("target/navidrome-host-playlists")
        private lateinit var baseUrl: String

        @BeforeClass @JvmStatic
        fun startHost() {
            val process = ProcessBuilder("bash", "stubs/navidrome-host.sh", "start", hostDir.path)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start()
            baseUrl = process.inputStream.bufferedReader().readText().trim()
            check(process.waitFor() == 0) { "the Navidrome host did not start" }
        }

        @AfterClass @JvmStatic
        fun stopHost() {
            ProcessBuilder("bash", "stubs/navidrome-host.sh", "stop", hostDir.path).inheritIO().start().waitFor()
        }
    }
}
