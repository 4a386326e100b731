/*
 * Drives the car media service the way a head unit would, against two local servers that the
 * companion object starts once for the whole class: a Python script serving the ABS backend and a
 * shell-managed Navidrome host. Each test first signs in through the repositories from the Hilt
 * entry point and selects a backend, and only then builds a HeadUnit. HeadUnit resolves the
 * service from the manifest, binds it by hand and connects a MediaBrowserCompat, and browsing and
 * searching go through that browser. Playback commands go through SessionControls, which calls the
 * session's callback binder directly. Every asynchronous answer is waited for with awaitUntil,
 * which pumps the main looper so that callbacks posted there get to run.
 */
package com.tellemex.app.androidauto

import android.content.ComponentName
import android.content.Intent
import android.media.MediaFormat
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.core.model.BackendProvider
import com.tellemex.app.core.util.AppResult
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * The head unit's part against the car service, in the app signed in to the stand-ins: it finds
 * the service by the manifest's intent filter, connects a MediaBrowserCompat, browses, searches
 * and plays through the session's transport controls.
 */
@RunWith(RobolectricTestRunner::class)
class TelleMexCarMediaServiceTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Repositories, preferences and player controllers all come from the application's Hilt
     * component, so the tests sign in and read state through the objects that component hands out.
     */
    private val entryPoint = EntryPointAccessors.fromApplication(app, TelleMexCarMediaEntryPoint::class.java)

    @Before
    fun addFlacDecoder() {
        // Robolectric has no decoders; this one hands the FLAC frames on as PCM, enough to play.
        val flac = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/flac") }
        // The codec name registered in the list must match the name passed to addDecoder below,
        // because a lookup by the FLAC MIME type only returns names that appear in this list.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("test.flac").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(flac).build())
                .build(),
        )
        // The two sizes are the input and output buffer capacities, and the lambda copies every
        // input buffer to the output unchanged.
        ShadowMediaCodec.addDecoder("test.flac", ShadowMediaCodec.CodecConfig(65_536, 65_536) { input, output -> output.put(input) })
    }

    @Test
    fun audiobookshelfLibraryIsBrowsedSearchedAndABookPlaysWithTheSpeedAction() {
        runBlocking {
            // The login must return AppResult.Success before anything else runs, and selecting
            // "lib_main" is what keeps the other library's titles out of the Books node.
            assertTrue(entryPoint.sessionRepository().login("Stand-in", absUrl, "demo", "demo-pass") is AppResult.Success)
            entryPoint.sessionRepository().selectLibrary("lib_main")
            entryPoint.sessionPreferences().setSelectedBackend(BackendProvider.AUDIOBOOKSHELF)
        }
        val car = HeadUnit()

        // The root's children depend on the backend selected above; the Navidrome test expects a
        // different set at this same root.
        assertEquals(listOf("Books", "Authors", "Series"), car.children(car.root).map { it.title })
        val books = car.children(TelleMexCarMediaService.ABS_BOOKS).map { it.title }
        assertTrue("The Time Machine" in books)
        assertFalse("Alice's Adventures in Wonderland" in books) // the other library's
        // The list must already arrive sorted by lowercase title, so titles that differ only in
        // case keep the service's order.
        assertEquals(books.sortedBy { it.lowercase() }, books)
        // single fails unless exactly one author carries this title, and that author's media id is
        // then browsed for their books.
        val doyle = car.children(TelleMexCarMediaService.ABS_AUTHORS).single { it.title == "Arthur Conan Doyle" }
        assertEquals(
            listOf("A Study in Scarlet", "The Hound of the Baskervilles", "The Sign of the Four"),
            car.children(doyle.mediaId).map { it.title },
        )

        // The author, whose name holds the query, ranks before the books that hold it only as author.
        assertEquals(
            listOf("Arthur Conan Doyle", "A Study in Scarlet", "The Hound of the Baskervilles", "The Sign of the Four"),
            car.search("doyle").map { it.title },
        )

        // The playable id is the ABS_BOOK prefix followed by the item id on the server.
        car.controls.playFromMediaId(TelleMexCarMediaService.ABS_BOOK + "li_timemachine")
        val player = entryPoint.playbackController()
        // A position past 0 shows it played too, should the fast audio clock have run it on past a check.
        awaitUntil { player.uiState.value.isPlaying || (player.mediaPlayer?.currentPosition ?: 0L) > 0L }
        // Checks that the media id resolved to the right book, not merely that something started
        // playing.
        assertEquals("The Time Machine", player.uiState.value.book?.title)

        car.controls.sendCustomAction(TelleMexCarMediaService.ACTION_PLAYBACK_SPEED)
        // The comparison uses == on a Float, so a single press of the action must land on exactly
        // 1.2f.
        awaitUntil { player.uiState.value.playbackSpeed == 1.2f }
    }

    @Test
    fun navidromeLibraryIsBrowsedSearchedAndPlayedFromAnAlbumAndASearch() {
        runBlocking {
            assertTrue(entryPoint.navidromeRepository().login("Host", navidromeUrl, "tellemex", "tellemex-pass") is AppResult.Success)
            entryPoint.sessionPreferences().setSelectedBackend(BackendProvider.NAVIDROME)
        }
        val car = HeadUnit()

        assertEquals(listOf("Albums", "Artists", "Playlists"), car.children(car.root).map { it.title })
        // The albums must come back in this order from the Navidrome host's data.
        assertEquals(listOf("First Light", "Low Tide", "Second Wind"), car.children(TelleMexCarMediaService.ND_ALBUMS).map { it.title })
        // The album must be the first search hit, because its media id is browsed next and then
        // played.
        val album = car.search("First Light").first()
        assertEquals("First Light", album.title)
        assertEquals(listOf("Morning Sine", "Noon Square"), car.children(album.mediaId).map { it.title })

        val player = entryPoint.navidromePlayerController()
        car.controls.playFromMediaId(album.mediaId)
        // Playing an album's media id starts from its first track.
        awaitUntil { player.state.value.currentTrack?.title == "Morning Sine" }

        // From a search, the album plays from the matching track.
        car.controls.playFromSearch("Noon Square")
        awaitUntil { player.state.value.currentTrack?.title == "Noon Square" }
        // Playing from a search queues the whole album that holds the match, not the matching
        // track alone.
        assertEquals(listOf("Morning Sine", "Noon Square"), player.state.value.queueTracks.map { it.title })
        // Stops the Navidrome player before the class shuts its server down.
        player.stop()
    }

    /** What the car does: finds the browser service, binds it, connects, and asks. */
    private inner class HeadUnit {
        private val browser: MediaBrowserCompat
        val root: String
        val controls: SessionControls

        init {
            // Finds the service the same way the car does, by the browser-service intent action,
            // then filters it to this package; single fails if the manifest declares no such
            // service or more than one.
            val service = app.packageManager.queryIntentServices(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE), 0)
                .single { it.serviceInfo.packageName == app.packageName }.serviceInfo
            val component = ComponentName(service.packageName, service.name)
            val intent = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component)
            // Robolectric binds nothing by itself: the system would create the service and hand over its binder.
            val instance = Robolectric.buildService(Class.forName(service.name).asSubclass(MediaBrowserServiceCompat::class.java), intent)
                .create().get()
            // Binding with the same intent gives the binder that the next line registers for
            // bindService.
            val binder = instance.onBind(intent)
            // Once this is registered, the bindService call inside MediaBrowserCompat.connect
            // receives this instance's binder for this component.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder)
            // This flag is set from the connection callback on the main looper, and only
            // awaitUntil's pumping lets that callback run.
            var connected = false
            browser = MediaBrowserCompat(app, component, object : MediaBrowserCompat.ConnectionCallback() {
                override fun onConnected() { connected = true }
            }, null)
            browser.connect()
            awaitUntil { connected }
            // The root id can only be read after the browser has connected.
            root = browser.root
            // The controls must target the same service instance the browser is bound to.
            controls = SessionControls(instance)
        }

        /**
         * Subscribes, waits for the first onChildrenLoaded and then unsubscribes, so a later call
         * for the same parent starts a fresh subscription. If the service never answers,
         * awaitUntil throws "timed out".
         */
        fun children(parentId: String): List<Item> {
            var items: List<MediaBrowserCompat.MediaItem>? = null
            browser.subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
                override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) { items = children }
            })
            awaitUntil { items != null }
            browser.unsubscribe(parentId)
            return items!!.map(::Item)
        }

        /**
         * A search is answered once, with null extras, so there is nothing to unsubscribe from
         * afterwards.
         */
        fun search(query: String): List<Item> {
            var items: List<MediaBrowserCompat.MediaItem>? = null
            browser.search(query, null, object : MediaBrowserCompat.SearchCallback() {
                override fun onSearchResult(query: String, extras: Bundle?, result: List<MediaBrowserCompat.MediaItem>) { items = result }
            })
            awaitUntil { items != null }
            return items!!.map(::Item)
        }
    }

    /**
     * The car's transport controls as the system's session service hands them to the app: Robolectric
     * has no such service (its MediaController sends nothing), so the commands go to the session's
     * own callback binder, the one the system would call.
     */
    private inner class SessionControls(service: MediaBrowserServiceCompat) {
        private val callback: Any = run {
            // getDeclaredField only searches the concrete class, so the service class itself must
            // declare a field named session holding a MediaSessionCompat.
            val compat = service.javaClass.getDeclaredField("session").apply { isAccessible = true }.get(service) as MediaSessionCompat
            // Confirms that this is the session whose token the service published to browsers.
            assertEquals(compat.sessionToken, service.sessionToken)
            // Reads the framework MediaSession's private callback stub, the binder the system
            // would call with commands from a controller.
            MediaSession::class.java.getDeclaredField("mCbStub").apply { isAccessible = true }.get(compat.mediaSession)
        }

        /**
         * Looks up a public method by name with the parameters caller package, pid, uid, argument
         * and extras. It passes this process's pid and uid, the fixed caller package string and
         * null extras. A name or signature that doesn't exist throws NoSuchMethodException.
         */
        private fun send(command: String, argument: String) {
            callback.javaClass.getMethod(command, String::class.java, Int::class.java, Int::class.java, String::class.java, Bundle::class.java)
                .invoke(callback, "com.google.android.projection.gearhead", android.os.Process.myPid(), android.os.Process.myUid(), argument, null)
        }

        fun playFromMediaId(mediaId: String) = send("onPlayFromMediaId", mediaId)

        fun playFromSearch(query: String) = send("onPlayFromSearch", query)

        fun sendCustomAction(action: String) = send("onCustomAction", action)
    }

    private class Item(item: MediaBrowserCompat.MediaItem) {
        /**
         * The !! throws if the service returns an item without a media id.
         */
        val mediaId = item.mediaId!!
        /**
         * toString is called on the description's CharSequence title.
         */
        val title = item.description.title.toString()
    }

    /** Runs the main looper, moving its clock on, until [condition] holds. */
    private fun awaitUntil(condition: () -> Boolean) {
        // The deadline is in wall-clock time, 30 s from the call. The condition is tested before
        // any idling, so a condition that already holds returns at once.
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Each turn moves the looper's clock on 10 ms and runs whatever falls due. The 5 ms
            // real sleep after it gives threads outside the looper, such as the network and the
            // player, time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
    }

    companion object {
        /**
         * A relative path under the working directory, passed unchanged to both the start and the
         * stop command.
         */
        private val hostDir = File("target/navidrome-host-car")
        private lateinit var absServer: Process
        private lateinit var absUrl: String
        private lateinit var navidromeUrl: String

        @BeforeClass @JvmStatic
        fun startStandIns() {
            // Port 0 lets the server pick a free port, which it prints as its first line of
            // stdout.
            absServer = ProcessBuilder("python3", "stubs/audiobookshelf/server.py", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start()
            // readLine blocks until the server has printed that port.
            absUrl = "http://127.0.0.1:" + absServer.inputStream.bufferedReader().readLine().trim()
            val host = ProcessBuilder("bash", "stubs/navidrome-host.sh", "start", hostDir.path)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start()
            // readText reads until the script closes stdout, so the script's whole output is taken
            // as the URL.
            navidromeUrl = host.inputStream.bufferedReader().readText().trim()
            // A non-zero exit fails the class setup before any test runs.
            check(host.waitFor() == 0) { "the Navidrome host did not start" }
        }

        @AfterClass @JvmStatic
        fun stopStandIns() {
            absServer.destroy()
            // Stopping uses the same directory as starting and waits for the script to finish.
            ProcessBuilder("bash", "stubs/navidrome-host.sh", "stop", hostDir.path).inheritIO().start().waitFor()
        }
    }
}
