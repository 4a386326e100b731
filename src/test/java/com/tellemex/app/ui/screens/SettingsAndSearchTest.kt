/*
 * Covers search, the startup update prompt, diagnostic logging, appearance and switching between
 * LAN and WAN endpoints, using two local processes: an Audiobookshelf server and an update
 * releases host that serves a temporary directory. releases() rewrites that directory's package
 * and release list, so each test chooses which versions are offered. The lazy pieces share one
 * OkHttpClient, one set of preferences and one log manager, and the network is presented as Wi-Fi
 * through Robolectric's connectivity shadow. Tests wait on state flows with awaitValue, or drive
 * the main looper directly where a delay or a missing value has to be checked.
 */
package com.tellemex.app.ui.screens

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.tellemex.app.core.database.DatabaseModule
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.BackendProvider
import com.tellemex.app.core.network.ActiveEndpointHealthMonitor
import com.tellemex.app.core.network.ActiveServerEndpointResolver
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.core.util.AppResult
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.realtime.AudiobookshelfRealtimeClient
import com.tellemex.app.data.repo.SessionRepositoryImpl
import com.tellemex.app.data.repo.startAbsStandIn
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator
import com.tellemex.app.downloads.manager.BookDownloadManager
import com.tellemex.app.downloads.storage.DownloadStorage
import com.tellemex.app.playback.controller.PlaybackController
import com.tellemex.app.ui.StartupViewModel
import com.tellemex.app.ui.navigation.awaitValue
import com.tellemex.app.ui.theme.AppThemeMode
import com.tellemex.app.update.AppUpdateManager
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Search, settings, Advanced, appearance and updates, against the Audiobookshelf and update releases stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SettingsAndSearchTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()
    private val preferences by lazy { newSessionPreferences(folder.newFolder()) }
    private val logs by lazy { DiagnosticLogManager(context, preferences) }
    /**
     * Not lazy, since it needs neither the folder rule nor the servers.
     */
    private val client = OkHttpClient()
    private val database by lazy { DatabaseModule.provideAppDatabase(context) }
    /**
     * The Wi-Fi transport is set on the active network before NetworkMonitor is built, so whatever
     * the monitor reads at construction already includes it.
     */
    private val network by lazy {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        NetworkMonitor(context)
    }
    /**
     * The same resolver serves the realtime client and the settings health monitor, and the
     * endpoint test reads it directly.
     */
    private val resolver by lazy { ActiveServerEndpointResolver(database.serverDao(), preferences, network, client) }
    private val repository by lazy {
        val tokens = SecureTokenStorage(context, logs)
        SessionRepositoryImpl(
            database, database.serverDao(), database.libraryDao(), database.detailCacheDao(), preferences, tokens,
            AudiobookshelfApi(client), AudiobookshelfRealtimeClient(database.serverDao(), preferences, tokens, resolver, client),
            resolver, logs,
        )
    }
    private val updates by lazy { AppUpdateManager(context, client, preferences, logs) }

    /**
     * Every call builds a new view model with a new health monitor over the shared resolver and
     * network.
     */
    private fun settings() =
        SettingsViewModel(repository, preferences, ActiveEndpointHealthMonitor(resolver, network, client), updates, logs)

    private fun signIn() = runBlocking {
        // Asserts the login result, so a failed sign-in stops the test here rather than at a later
        // timeout.
        assertEquals(AppResult.Success(Unit), repository.login("Home", absUrl, "demo", "demo-pass"))
        repository.selectLibrary("lib_main")
    }

    /**
     * Writes the package file and a JSON array with one entry per version. For example, ("0.7.7",
     * "0.7.8") yields two objects whose notes are "Notes of 0.7.7" and "Notes of 0.7.8", both
     * pointing to TelleMex.apk. The returned URL stays the same between calls.
     */
    private fun releases(vararg versions: String): String {
        val dir = File(releasesDir)
        File(dir, "TelleMex.apk").writeText("package of the stand-in")
        File(dir, "releases.json").writeText(versions.joinToString(",", "[", "]") { """{"version": "$it", "notes": "Notes of $it", "package": "TelleMex.apk"}""" })
        return "$releasesUrl/releases"
    }

    @Test
    fun searchFindsTheStandInsBooksAndAuthorAndKeepsTheOpenedQuery() {
        signIn()
        val downloads = BookDownloadManager(context, repository, preferences, DownloadStorage(context))
        val player = PlaybackController(context, repository, preferences, downloads, logs)
        val search = SearchViewModel(repository, preferences, downloads, player, BookProgressActionCoordinator(repository, player))

        search.onQueryChange("wells")
        // Moves the main looper's clock forward 300 ms, so work that onQueryChange schedules with
        // a delay runs before results are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val found = search.uiState.awaitValue { !it.isLoading && it.hasResults }
        assertEquals(listOf("The Time Machine", "The War of the Worlds"), found.books.map { it.title })
        assertEquals(listOf("H. G. Wells"), found.authors.map { it.name })

        // Saves "wells" as a recent term; clearing the query then shows the recent terms instead
        // of results.
        search.commitCurrentQuery()
        search.onQueryChange("")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(listOf("wells"), search.uiState.awaitValue { !it.hasResults }.recentTerms)
    }

    @Test
    fun aNewerReleaseBringsTheStartupPromptAndItsInstallHandsThePackageOnWhileAnEqualOneDoesNot() {
        // With only 0.7.7 offered, checkForUpdate returns Success(null): an equal version is not
        // an update.
        runBlocking { preferences.setUpdateReleasesUrl(releases("0.7.7")) }
        val equal = StartupViewModel(preferences, updates)
        assertEquals(AppResult.Success(null), runBlocking { updates.checkForUpdate() })
        // An absence cannot be awaited, so the looper is run for about a second to give the view
        // model time to post a prompt.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertNull(equal.startupUpdatePrompt.value)

        // Rewrites the list in place; the URL saved in preferences is unchanged and now also
        // offers 0.7.8.
        releases("0.7.7", "0.7.8")
        val newer = StartupViewModel(preferences, updates)
        val prompt = newer.startupUpdatePrompt.awaitValue { it != null }!!
        assertEquals("0.7.8" to "Notes of 0.7.8", prompt.versionName to prompt.body)

        // Lets the shadow package manager report that package installs may be requested.
        shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
        newer.installStartupUpdate()
        // Polls up to 500 times for a started activity. The elvis branch sleeps and yields null,
        // so firstNotNullOfOrNull keeps going, and !! fails if no activity appeared.
        val install = (1..500).firstNotNullOfOrNull {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(context).nextStartedActivity ?: null.also { Thread.sleep(10) }
        }!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The package is handed over by content URI through the app's file provider, and the next
        // line checks that its bytes came from the releases host.
        assertEquals("content://com.tellemex.app.fileprovider/updates/TelleMex-0.7.8.apk", install.data.toString())
        assertEquals("package of the stand-in", File(context.cacheDir, "updates/TelleMex-0.7.8.apk").readText())
    }

    @Test
    fun turningDiagnosticLoggingOnWritesTheLogThatAdvancedShows() = runBlocking {
        val settings = settings()
        // The lazy preferences and log manager are first built here, and no log exists before
        // logging is turned on.
        assertTrue(settings.diagnosticLogFiles().isEmpty())

        settings.setDiagnosticLoggingEnabled(true)
        settings.uiState.awaitValue { it.diagnosticLoggingEnabled && it.hasDiagnosticLogs }
        val log = settings.diagnosticLogFiles().single()
        // The first line written when logging starts names the app and its version.
        assertTrue(readDiagnosticLogPreview(log).contains("Diagnostic logging on: TelleMex 0.7.7"))
    }

    @Test
    fun changingTheThemeModeChangesTheAppearance() {
        val appearance = AppAppearanceViewModel(preferences)
        appearance.setThemeMode(AppThemeMode.Dark)
        val state = appearance.uiState.awaitValue { it.appThemeMode == AppThemeMode.Dark }
        // Dark is returned for the Audiobookshelf backend.
        assertEquals(AppThemeMode.Dark, state.themeModeForBackend(BackendProvider.AUDIOBOOKSHELF))
    }

    @Test
    fun editingTheLanAddressChangesTheEndpointInUse() {
        signIn()
        val settings = settings()
        // Takes a free port and closes the socket at once, so this address points at nothing that
        // answers.
        val wan = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        // The same server under another host name, so it answers but differs from absUrl as a
        // string.
        val lan = absUrl.replace("127.0.0.1", "localhost")
        settings.setAutomaticServerSwitchingEnabled(true)
        settings.uiState.awaitValue { it.switchingEnabled }

        // A LAN address that doesn't answer leaves the WAN address in use.
        settings.saveEndpointAddresses(lanBaseUrl = wan, wanBaseUrl = absUrl)
        // The address that does not answer is passed as lanBaseUrl; the WAN route and absUrl stay
        // in use.
        assertEquals(absUrl, settings.uiState.awaitValue { it.currentRouteLabel == "Remote (WAN)" }.activeEndpointUrl)

        settings.saveEndpointAddresses(lanBaseUrl = lan, wanBaseUrl = absUrl)
        // Waits for both the address and its health status, since the route label alone could
        // match before the check completes.
        val local = settings.uiState.awaitValue { it.activeEndpointUrl == lan && it.activeEndpointStatus == "Reachable" }
        assertEquals("Local network (LAN)", local.currentRouteLabel)
        // The resolver agrees with the settings state for the active server's id.
        assertEquals(lan, runBlocking { resolver.resolveBaseUrl(local.activeServer!!.id) })
    }

    /**
     * Two server processes and the releases directory, shared by every test in the class.
     */
    companion object {
        private lateinit var abs: Process
        private lateinit var absUrl: String
        private lateinit var releasesHost: Process
        private lateinit var releasesDir: String
        private lateinit var releasesUrl: String

        @BeforeClass
        @JvmStatic
        fun startStandIns() {
            startAbsStandIn().let { (process, url) ->
                abs = process
                absUrl = url
            }
            // A temporary directory that releases() fills and the releases host serves.
            releasesDir = kotlin.io.path.createTempDirectory("releases").toString()
            releasesHost = ProcessBuilder("python3", "stubs/update-releases/server.py", "--dir", releasesDir)
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start()
            // Like the Audiobookshelf server, the releases host prints its port as its first
            // stdout line.
            releasesUrl = "http://127.0.0.1:" + releasesHost.inputStream.bufferedReader().readLine().trim()
        }

        @AfterClass
        @JvmStatic
        fun stopStandIns() {
            abs.destroy()
            releasesHost.destroy()
            // Removes the releases directory and its package after both processes are gone.
            File(releasesDir).deleteRecursively()
        }
    }
}
