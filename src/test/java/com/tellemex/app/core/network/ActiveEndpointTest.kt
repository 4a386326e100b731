package com.tellemex.app.core.network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.tellemex.app.core.database.DatabaseModule_ProvideAppDatabaseFactory
import com.tellemex.app.core.database.ServerEntity
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.ActiveServerConnectionStatus
import com.tellemex.app.core.model.EndpointReachabilityStatus.Checking
import com.tellemex.app.core.model.EndpointReachabilityStatus.Reachable
import com.tellemex.app.core.model.EndpointReachabilityStatus.Unavailable
import com.tellemex.app.core.model.ServerConnectionMode
import com.tellemex.app.core.model.ServerConnectionRoute
import com.tellemex.app.core.model.ServerEndpointSwitchingConfig
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.api.loginForToken
import com.tellemex.app.data.realtime.AudiobookshelfRealtimeClient
import java.net.ServerSocket
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** The endpoint resolver, health monitor and realtime client against the Audiobookshelf stand-in, on Wi-Fi. */
@RunWith(RobolectricTestRunner::class)
class ActiveEndpointTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()
    private val preferences by lazy { newSessionPreferences(folder.root) }
    private val servers by lazy { DatabaseModule_ProvideAppDatabaseFactory.provideAppDatabase(context).serverDao() }
    private val client = OkHttpClient()
    /**
     * The Wi-Fi capabilities are placed on the shadow before NetworkMonitor is constructed, so the
     * monitor's first state already reports Wi-Fi.
     */
    private val network by lazy {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        NetworkMonitor(context)
    }
    private val resolver by lazy { ActiveServerEndpointResolver(servers, preferences, network, client) }

    private suspend fun activeServer(baseUrl: String) {
        servers.upsertServer(ServerEntity("abs", "ABS", baseUrl, 1L))
        preferences.setActiveServerId("abs")
    }

    /**
     * Writes the switching config, then skips any status still computed for the previous config
     * and waits for one matching both the LAN URL and the mode. The WAN URL is always wan.
     */
    private suspend fun statusFor(mode: ServerConnectionMode, lan: String): ActiveServerConnectionStatus {
        preferences.setServerEndpointSwitchingConfig("abs", ServerEndpointSwitchingConfig(true, mode, lan, wan))
        return withTimeout(15_000) {
            resolver.activeConnectionStatus.filterNotNull().first { it.lanBaseUrl == lan && it.connectionMode == mode }
        }
    }

    @Test
    fun lanAnsweringIsUsedSilentLanFallsBackToWanAndFixedModesStayFixed() = runBlocking {
        assertEquals(NetworkConnectionType.Wifi, network.state.value.type)
        activeServer(standIn)

        // In Auto mode a LAN address that answers gives the Local route on that address.
        val local = statusFor(ServerConnectionMode.Auto, standIn)
        assertEquals(ServerConnectionRoute.Local to standIn, local.route to local.effectiveBaseUrl)

        // In Auto mode a LAN port that refuses makes the resolver fall back to the Remote route on
        // wan and set the fallback flag.
        val fallback = statusFor(ServerConnectionMode.Auto, refused)
        assertEquals(ServerConnectionRoute.Remote to wan, fallback.route to fallback.effectiveBaseUrl)
        assertTrue(fallback.lanFallbackToRemote)
        assertEquals(wan, resolver.resolveBaseUrl("abs"))

        // Local mode keeps the refused LAN URL and does not fall back.
        val fixedLocal = statusFor(ServerConnectionMode.Local, refused)
        assertEquals(refused to false, fixedLocal.effectiveBaseUrl to fixedLocal.lanFallbackToRemote)
        // Remote mode uses wan even though the LAN address answers.
        val fixedRemote = statusFor(ServerConnectionMode.Remote, standIn)
        assertEquals(wan, fixedRemote.effectiveBaseUrl)
    }

    @Test
    fun healthIsReachableWithALatencyWhereTheServerAnswersAndUnavailableWhereThePortRefuses() = runBlocking {
        activeServer(standIn)
        val monitor = ActiveEndpointHealthMonitor(resolver, network, client)

        // The first two non-null values are a Checking entry and then a Reachable entry for the
        // same URL, and only the second carries a latency.
        val answered = withTimeout(15_000) { monitor.health.filterNotNull().take(2).toList() }
        assertEquals(listOf(standIn to Checking, standIn to Reachable), answered.map { it.endpointUrl to it.reachabilityStatus })
        assertNotNull(answered[1].latencyMs)

        // Changing the active server's URL makes the monitor check the new endpoint.
        activeServer(refused)
        val silent = withTimeout(15_000) {
            // Checking entries are skipped so that the wait ends on the result for the refused
            // port.
            monitor.health.filterNotNull().first { it.endpointUrl == refused && it.reachabilityStatus != Checking }
        }
        assertEquals(Unavailable, silent.reachabilityStatus)
        assertNull(silent.latencyMs)
    }

    @Test
    fun progressSavedOnTheServerArrivesThroughTheRealtimeSocket() = runBlocking {
        activeServer(standIn)
        val api = AudiobookshelfApi(client)
        val token = api.loginForToken("demo", "demo-pass", standIn).getOrThrow()
        val tokens = SecureTokenStorage(context, DiagnosticLogManager(context, preferences))
        tokens.saveToken("abs", token)
        val realtime = AudiobookshelfRealtimeClient(servers, preferences, tokens, resolver, client)

        // The collection is started before any save, so the first mutation pushed over the socket
        // is not missed.
        val pushed = async { realtime.progressMutations.first() }
        withTimeout(15_000) {
            // Saved again until the socket has signed in and the push arrives.
            while (!pushed.isCompleted) {
                // 30 of 120 seconds, which the pushed mutation reports as a progress of 0.25.
                api.updateMediaProgress(standIn, token, "li_alice", 30.0, 120.0, false).getOrThrow()
                delay(300)
            }
        }
        val mutation = pushed.await()
        assertEquals("li_alice" to 0.25, mutation.bookId to mutation.progressPercent)
        assertEquals(30.0, mutation.currentTimeSeconds!!, 0.0)
    }

    companion object {
        private lateinit var server: Process
        private lateinit var standIn: String
        private lateinit var wan: String
        private lateinit var refused: String

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            server = ProcessBuilder("python3", "stubs/audiobookshelf/server.py", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start()
            val port = server.inputStream.bufferedReader().readLine().trim()
            standIn = "http://127.0.0.1:$port"
            // localhost reaches the same process on the same port, so a WAN route can also
            // succeed.
            wan = "http://localhost:$port"
            // Port 0 binds a free port, and use closes the socket at once, so the URL names a port
            // with no listener.
            refused = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() {
            server.destroy()
        }
    }
}
