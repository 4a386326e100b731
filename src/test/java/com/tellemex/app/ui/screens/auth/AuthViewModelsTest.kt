/*
 * Checks the add-server and login view models against a local Audiobookshelf server that the
 * companion object starts once and destroys after all tests. The repository comes from
 * newSessionRepository over the temporary folder and is never signed in, so each test starts with
 * no saved server and no session. The view models work on the main looper, which idleUntil drains
 * for up to ten seconds until a condition holds.
 */
package com.tellemex.app.ui.screens.auth

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.tellemex.app.data.repo.newSessionRepository
import com.tellemex.app.data.repo.startAbsStandIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthViewModelsTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy so that folder.root exists before it is used; only the first element of the pair is
     * kept.
     */
    private val repository by lazy { newSessionRepository(folder.root).first }

    /** Runs the main looper (the view models' scope) until the condition holds. */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun anEmptyAddressCannotContinueOrBeTestedAndAnAddressCan() {
        val viewModel = AddServerViewModel(repository)
        viewModel.onServerNameChange("Home")
        // A blank address counts as empty: it cannot continue, and the test click starts no
        // connection test.
        viewModel.onBaseUrlChange("   ")
        viewModel.onTestConnectionClick()
        assertFalse(viewModel.uiState.value.canContinue)
        assertFalse(viewModel.uiState.value.isTestingConnection)

        viewModel.onBaseUrlChange(baseUrl)
        // canContinue changes as soon as the address is set, without a connection test.
        assertTrue(viewModel.uiState.value.canContinue)
        viewModel.onTestConnectionClick()
        idleUntil { !viewModel.uiState.value.isTestingConnection }
        // Compares with true because connectionSuccess is nullable.
        assertEquals(true, viewModel.uiState.value.connectionSuccess)
    }

    @Test
    fun aWrongPasswordShowsTheServersErrorAndSignsNothingIn() = runBlocking {
        // Supplies the server name and address as navigation arguments, as the login screen
        // receives them.
        val viewModel = LoginViewModel(SavedStateHandle(mapOf("serverName" to "Home", "baseUrl" to baseUrl)), repository)
        viewModel.onUsernameChange("demo")
        viewModel.onPasswordChange("wrong")
        viewModel.login()
        idleUntil { !viewModel.uiState.value.isLoading }

        // The server's 401 status and message are shown as received.
        assertEquals("Server error 401: Invalid username or password", viewModel.uiState.value.errorMessage)
        // A failed login leaves no stored server and no active server id.
        assertTrue(repository.observeServers().first().isEmpty())
        assertNull(repository.observeSessionState().first().activeServerId)
    }

    companion object {
        private lateinit var server: Process
        private lateinit var baseUrl: String

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            // startAbsStandIn returns the process and its base URL as a pair.
            startAbsStandIn().let { (process, url) ->
                server = process
                baseUrl = url
            }
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() = server.destroy()
    }
}
