/*
 * Runs NavidromeRepository with real collaborators against the supysonic host: NavidromeApi,
 * session preferences in a temporary folder, SecureTokenStorage and NetworkMonitor. The
 * collaborators are lazy, so each one is built inside a test, after the TemporaryFolder rule has
 * created its directory. The tokens and preferences are kept as separate fields, so the tests can
 * read back what login wrote to them. The tests sign in through the repository and check the
 * stored session, test connections to a dead port and to the live host, and read the home data and
 * one album's tracks.
 */
package com.tellemex.app.data.repo

import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.NavidromeSession
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.NavidromeApi
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** NavidromeRepository with real collaborators against the Navidrome host (supysonic). */
@RunWith(RobolectricTestRunner::class)
class NavidromeRepositoryTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * folder.root exists only after the rule has run before the test, so this must stay lazy; an
     * eager initializer would run at construction, before the folder exists.
     */
    private val preferences by lazy { newSessionPreferences(folder.root) }
    private val tokens by lazy {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The same preferences instance goes to DiagnosticLogManager, the token storage and the
        // repository, so all of them share one store.
        SecureTokenStorage(context, DiagnosticLogManager(context, preferences))
    }
    private val repository by lazy {
        // One OkHttpClient is passed both to NavidromeApi and to the repository.
        val okHttpClient = OkHttpClient()
        NavidromeRepository(
            NavidromeApi(okHttpClient),
            preferences,
            tokens,
            NetworkMonitor(ApplicationProvider.getApplicationContext()),
            okHttpClient,
        )
    }

    @Test
    fun signingInStoresTheSessionAndItsPassword() = runBlocking {
        // The URL is given with a trailing slash, but the session below has baseUrl without it, so
        // login trims it. The cast throws ClassCastException, and so fails the test, if login
        // returns an error.
        val session = (repository.login("Home", "$baseUrl/", "tellemex", "tellemex-pass") as AppResult.Success).value

        assertEquals(NavidromeSession(session.serverId, "Home", baseUrl, "tellemex"), repository.observeSession().first())
        // The plain password is stored, keyed by the session's server id.
        assertEquals("tellemex-pass", tokens.getPassword(session.serverId))
        assertEquals(baseUrl, preferences.state.first().navidromeBaseUrl)
    }

    @Test
    fun connectionTestFailsForAnUnreachableAddress() = runBlocking {
        // Binding port 0 and closing the socket at once yields a port that was free a moment ago
        // and now has no listener, so connections to it are refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val result = repository.testConnection("http://127.0.0.1:$closedPort")
        // An unreachable address maps to this exact error text, while the live host gives
        // Success(Unit) with no sign-in needed.
        assertEquals(AppResult.Error("Unable to reach the Navidrome server."), result)
        assertEquals(AppResult.Success(Unit), repository.testConnection(baseUrl))
    }

    @Test
    fun homeHasTheHostsAlbumsAndArtistsAndAnAlbumOpensWithItsTracks() = runBlocking {
        // The result of login is ignored; the Success cast on fetchHome below is what shows that
        // the sign-in took effect.
        repository.login("", baseUrl, "tellemex", "tellemex-pass")

        val home = (repository.fetchHome() as AppResult.Success).value
        // The albums and artists are compared as sets, because their order is not part of what is
        // checked.
        assertEquals(setOf("First Light", "Low Tide", "Second Wind"), home.recentAlbums.map { it.name }.toSet())
        assertEquals(setOf("Aurora Tones", "Basso Continuo"), home.artists.map { it.name }.toSet())

        val firstLight = home.recentAlbums.single { it.name == "First Light" }
        val detail = (repository.fetchAlbumDetail(firstLight.id) as AppResult.Success).value
        assertEquals(listOf("Morning Sine", "Noon Square"), detail.tracks.map { it.title })
        // Every stream URL is built on the base URL stored at login, followed by the /rest/stream
        // path.
        assertTrue(detail.tracks.all { it.streamUrl.startsWith("$baseUrl/rest/stream") })
    }

    companion object {
        /**
         * This host gets its own directory, separate from target/navidrome-host, so its files are
         * kept apart from the host that the API tests use.
         */
        private val hostDir = File("target/navidrome-host-repo")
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
