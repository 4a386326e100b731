/*
 * Drives one NavidromeLoginViewModel through a failed connection test, a passing one, the move to
 * the credentials step, a refused password and a sign-in, all against a host that a shell script
 * starts once per class. The steps must run in this order on the same view model, because each one
 * starts from the state the last one left. Each wait takes the first state whose busy flag is
 * clear, capped at 10 seconds. That catches the outcome only if the click has already set the flag
 * when the wait starts, which the unconfined main dispatcher from setUp allows.
 */
package com.tellemex.app.ui.screens.navidrome

import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.network.NetworkMonitor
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sign-in steps through NavidromeLoginViewModel and a real repository, against the Navidrome host. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class NavidromeLoginViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun anUnreachableAddressFailsTheTestAndAWrongPasswordShowsTheError() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val preferences = newSessionPreferences(folder.root)
        val okHttpClient = OkHttpClient()
        val viewModel = NavidromeLoginViewModel(
            NavidromeRepository(
                NavidromeApi(okHttpClient),
                preferences,
                SecureTokenStorage(context, DiagnosticLogManager(context, preferences)),
                NetworkMonitor(context),
                okHttpClient,
            ),
        )

        // An address nothing answers fails the connection test.
        viewModel.onBaseUrlChange("http://127.0.0.1:9")
        viewModel.onTestConnectionClick()
        // assertEquals against a literal fails on anything other than exactly false.
        assertEquals(false, withTimeout(10_000) { viewModel.uiState.first { !it.isTestingConnection } }.connectionSuccess)

        viewModel.onBaseUrlChange(baseUrl)
        viewModel.onTestConnectionClick()
        // After a failed test, the same view model takes a new address and a second test.
        assertEquals(true, withTimeout(10_000) { viewModel.uiState.first { !it.isTestingConnection } }.connectionSuccess)
        viewModel.submit()
        // Read straight from value without waiting, because the step is expected to change as soon
        // as submit returns.
        assertEquals(NavidromeLoginStep.Credentials, viewModel.uiState.value.step)
        viewModel.onUsernameChange("tellemex")
        viewModel.onPasswordChange("wrong")
        viewModel.submit()
        val refused = withTimeout(10_000) { viewModel.uiState.first { !it.isSubmitting } }
        // The exact text shown for rejected credentials, and the session stays signed out.
        assertEquals("Wrong username or password.", refused.errorMessage)
        assertFalse(refused.isSignedIn)

        viewModel.onPasswordChange("tellemex-pass")
        viewModel.submit()
        // The same view model, still on the credentials step, signs in once the password is
        // corrected.
        assertTrue(withTimeout(10_000) { viewModel.uiState.first { !it.isSubmitting } }.isSignedIn)
    }

    companion object {
        /**
         * A directory of its own, kept apart from the hosts of the other test classes.
         */
        private val hostDir = File("target/navidrome-host-login")
        private lateinit var baseUrl: String

        @BeforeClass @JvmStatic
        fun startHost() {
            val process = ProcessBuilder("bash", "stubs/navidrome-host.sh", "start", hostDir.path)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start()
            // The script's whole stdout, trimmed, is the base URL. It is read before waitFor so
            // that a full pipe cannot stall the script.
            baseUrl = process.inputStream.bufferedReader().readText().trim()
            check(process.waitFor() == 0) { "the Navidrome host did not start" }
        }

        @AfterClass @JvmStatic
        fun stopHost() {
            ProcessBuilder("bash", "stubs/navidrome-host.sh", "stop", hostDir.path).inheritIO().start().waitFor()
        }
    }
}
