/*
 * Exercises NavidromeApi over HTTP against a supysonic host that the navidrome-host.sh script
 * starts once for the class and stops afterwards. The script prints the base URL and then exits,
 * so the start step reads all of its output and then checks its exit status. One NavidromeAuth,
 * built from the password, serves every call. The tests check sign-in, read the albums and search
 * results the host serves, and take one playlist through create, update and delete. The playlist
 * test reads back the server's order after a mixed update.
 */
package com.tellemex.app.data.api

import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Against the Navidrome host: supysonic started by stubs/navidrome-host.sh. */
@RunWith(RobolectricTestRunner::class)
class NavidromeApiTest {
    private val api = NavidromeApi(OkHttpClient())
    private val auth = NavidromeAuth.fromPassword(baseUrl, "tellemex", "tellemex-pass")

    @Test
    fun signInAcceptsTheRightPasswordOnly() = runBlocking {
        assertTrue(api.ping(auth).isSuccess)
        val wrong = api.ping(NavidromeAuth.fromPassword(baseUrl, "tellemex", "wrong")).exceptionOrNull()
        // The wrong password still gets an answer from the server, and the refusal arrives as a
        // NavidromeApiException carrying the server's numeric error code.
        assertEquals(40, (wrong as NavidromeApiException).code)
    }

    @Test
    fun albumListAndSearchReadTheLibrary() = runBlocking {
        // Sorting by name with a size larger than the library returns every album in name order,
        // so the expected list is both complete and sorted.
        val albums = api.getAlbumList(auth, type = "alphabeticalByName", size = 200).getOrThrow()
        assertEquals(listOf("First Light", "Low Tide", "Second Wind"), albums.map { it.name })
        assertEquals(2, albums.first().songCount)

        val found = api.search(auth, "sine").getOrThrow()
        val song = found.tracks.single()
        assertEquals("Morning Sine" to "First Light", song.title to song.album)
        // The search hit points back to its album by the same id that the album list uses.
        assertEquals(albums.first().id, song.albumId)
    }

    @Test
    fun playlistIsCreatedRenamedAndDeleted() = runBlocking {
        api.createPlaylist(auth, "Road Mix").getOrThrow()
        val id = api.getPlaylists(auth).getOrThrow().single { it.name == "Road Mix" }.id
        // A one-letter query matches broadly, and take(2) keeps at most the first two hits in
        // search order.
        val songs = api.search(auth, "o").getOrThrow().tracks.map { it.id }.take(2)

        api.updatePlaylist(auth, playlistId = id, name = "Night Mix", songIdsToAdd = songs).getOrThrow()
        // In one update, the two entries just added are removed by index and the same songs are
        // added again in reverse. With songs [a, b], the playlist ends as [b, a], which shows that
        // the removal happened before the additions.
        api.updatePlaylist(auth, playlistId = id, name = "Night Mix", songIndexesToRemove = listOf(0, 1),
            songIdsToAdd = songs.reversed()).getOrThrow()
        val renamed = api.getPlaylist(auth, id).getOrThrow()
        assertEquals("Night Mix", renamed.name)
        assertEquals(songs.reversed(), renamed.entries.map { it.id })

        api.deletePlaylist(auth, id).getOrThrow()
        // The check is by id, not name, so it confirms that this particular playlist is gone.
        assertFalse(api.getPlaylists(auth).getOrThrow().any { it.id == id })
    }

    companion object {
        private val hostDir = File("target/navidrome-host")
        private lateinit var baseUrl: String

        @BeforeClass @JvmStatic
        fun startHost() {
            val process = ProcessBuilder("bash", "stubs/navidrome-host.sh", "start", hostDir.path)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start()
            // readText returns only when the script closes its output, so the URL is known once
            // the start script has finished; waitFor then checks that it exited with 0.
            baseUrl = process.inputStream.bufferedReader().readText().trim()
            check(process.waitFor() == 0) { "the Navidrome host did not start" }
        }

        @AfterClass @JvmStatic
        fun stopHost() {
            // inheritIO sends the stop script's output to the test console, and waitFor blocks
            // until the stop script has finished.
            ProcessBuilder("bash", "stubs/navidrome-host.sh", "stop", hostDir.path).inheritIO().start().waitFor()
        }
    }
}
