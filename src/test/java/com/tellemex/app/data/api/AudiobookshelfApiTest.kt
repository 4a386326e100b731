/*
 * Exercises AudiobookshelfApi over real HTTP against a local Python server process that is
 * launched once for the class. The companion starts the server on a port the OS picks and reads
 * that port from the first line the server writes. Each test then signs in, or uses an unknown
 * token, and checks the Result values the API returns. Failures are not thrown; tests read them
 * from exceptionOrNull and cast them to AudiobookshelfHttpException to check the status code.
 */
package com.tellemex.app.data.api

import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AudiobookshelfApi against the Audiobookshelf stand-in in stubs/audiobookshelf. */
@RunWith(RobolectricTestRunner::class)
class AudiobookshelfApiTest {
    private val api = AudiobookshelfApi(OkHttpClient())

    @Test
    fun signInGivesATokenThatOpensTheLibrariesAndAWrongPasswordGivesNone() = runBlocking {
        // getOrThrow makes a failed sign-in fail the test here, rather than letting a missing
        // token break the library call on the next line.
        val token = api.loginForToken("demo", "demo-pass", baseUrl).getOrThrow()
        assertEquals(listOf("Audiobooks", "Kids"), api.getLibraries(baseUrl, token).getOrThrow().map { it.name })

        val refused = api.loginForToken("demo", "wrong", baseUrl)
        // A refused login comes back as a failed Result, not a thrown exception, and its message
        // combines the HTTP status with the server's text.
        assertEquals("Server error 401: Invalid username or password", refused.exceptionOrNull()?.message)
    }

    @Test
    fun aMissingItemFailsWith404AndItsProgressReadsAsNone() = runBlocking {
        val token = api.loginForToken("demo", "demo-pass", baseUrl).getOrThrow()
        val missing = api.getItemDetail(baseUrl, token, "li_missing").exceptionOrNull()
        assertEquals(404, (missing as AudiobookshelfHttpException).statusCode)
        // The detail request for the same missing id fails with 404, but the progress lookup
        // succeeds with null, so "no progress" and "no item" read alike.
        assertNull(api.getMediaProgressForItem(baseUrl, token, "li_missing").getOrThrow())
    }

    @Test
    fun aStaleTokenFailsWith401() = runBlocking {
        val failure = api.getItemsInProgress(baseUrl, "stale-token").exceptionOrNull()
        assertEquals(401, (failure as AudiobookshelfHttpException).statusCode)
        assertTrue(api.getBookmarks(baseUrl, "stale-token").isFailure)
    }

    companion object {
        private lateinit var server: Process
        private lateinit var baseUrl: String

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            server = ProcessBuilder("python3", "stubs/audiobookshelf/server.py", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start()
            // readLine blocks until the server writes its first line and takes that line as the
            // port, so the server must print nothing before it.
            baseUrl = "http://127.0.0.1:" + server.inputStream.bufferedReader().readLine().trim()
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() {
            // destroy asks the process to end, and nothing waits for it to exit.
            server.destroy()
        }
    }
}
