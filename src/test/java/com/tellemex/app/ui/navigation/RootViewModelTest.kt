/*
 * Tests the start-up flags RootViewModel derives from stored preferences and tokens, using real
 * Room, DataStore and OkHttp objects and no server. The shared awaitValue helper, which other view
 * model tests also import, polls a StateFlow while running the main looper, where state updates
 * are delivered. One test rebuilds the view model on a new DataStore over the same file to show
 * that the chosen backend survives a restart.
 */
package com.tellemex.app.ui.navigation

import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.tellemex.app.core.database.DatabaseModule
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.BackendProvider
import com.tellemex.app.core.model.NavidromeServer
import com.tellemex.app.core.network.ActiveServerEndpointResolver
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.data.api.AudiobookshelfApi
import com.tellemex.app.data.realtime.AudiobookshelfRealtimeClient
import com.tellemex.app.data.repo.SessionRepositoryImpl
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Waits, running the main looper, until the view model's state satisfies [condition]. */
internal fun <T> StateFlow<T>.awaitValue(condition: (T) -> Boolean): T {
    // 500 tries with a 10 ms sleep each give the flow at least about five seconds. idle runs only
    // the main-looper tasks already due and does not move the clock.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition(value)) return value
        Thread.sleep(10)
    }
    fail("state never matched: $value")
    // Kotlin sees fail as a Java void method that may return, so error gives the function an exit
    // with a matching type.
    error("unreachable")
}

@RunWith(RobolectricTestRunner::class)
class RootViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Lazy so the store is made only after the TemporaryFolder rule has created its root.
     */
    private val preferences by lazy { newSessionPreferences(folder.root) }
    private val diagnostics by lazy { DiagnosticLogManager(context, preferences) }
    private val tokens by lazy { SecureTokenStorage(context, diagnostics) }

    private fun newViewModel(prefs: SessionPreferences = preferences): RootViewModel {
        // Each call builds the repository, resolver and HTTP client afresh over the preferences it
        // is given and the shared token storage.
        val db = DatabaseModule.provideAppDatabase(context)
        val http = OkHttpClient()
        val resolver = ActiveServerEndpointResolver(db.serverDao(), prefs, NetworkMonitor(context), http)
        val repository = SessionRepositoryImpl(
            db, db.serverDao(), db.libraryDao(), db.detailCacheDao(), prefs, tokens, AudiobookshelfApi(http),
            AudiobookshelfRealtimeClient(db.serverDao(), prefs, tokens, resolver, http), resolver, diagnostics,
        )
        // The two lambdas throw if RootViewModel ever calls them, so these tests must stay on
        // paths that never do.
        return RootViewModel(
            repository, prefs, tokens, { error("not started") }, { error("not started") }, diagnostics,
        )
    }

    /** A store with its own scope, so a cancelled one can be followed by a fresh start. */
    private fun storeIn(scope: CoroutineScope) = SessionPreferences(
        PreferenceDataStoreFactory.create(scope = scope) { File(folder.root, "restart.preferences_pb") },
    )

    @Test
    fun choosingABackendStoresItAndTheNextStartReadsItBack() = runBlocking<Unit> {
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val model = newViewModel(storeIn(scope))
        // Before any choice is made, the stored backend reads as null once loading has finished.
        assertEquals(null, model.uiState.awaitValue { !it.isLoading }.selectedBackend)

        model.selectBackend(BackendProvider.AUDIOBOOKSHELF)
        model.uiState.awaitValue { it.selectedBackend == BackendProvider.AUDIOBOOKSHELF }
        // Clearing between the two choices checks that selectedBackend drops back to null and that
        // a later selection still takes effect.
        model.clearSelectedBackend()
        model.uiState.awaitValue { it.selectedBackend == null }
        model.selectBackend(BackendProvider.NAVIDROME)
        model.uiState.awaitValue { it.selectedBackend == BackendProvider.NAVIDROME }
        // Cancelling and joining the scope closes the first store, so the second one can open the
        // same file.
        scope.coroutineContext.job.cancelAndJoin()

        val restarted = newViewModel(storeIn(CoroutineScope(Dispatchers.IO + SupervisorJob())))
        // The rebuilt view model must read NAVIDROME, the last selection, back from the file.
        assertEquals(BackendProvider.NAVIDROME, restarted.uiState.awaitValue { !it.isLoading }.selectedBackend)
    }

    @Test
    fun pendingLibraryAndNavidromeSessionFlags() = runBlocking<Unit> {
        // Everything is stored before the view model is made, so its first loaded state already
        // shows an active server whose library still needs choosing.
        preferences.setActiveSelectionState("abs-1", "lib-1", requiresLibrarySelection = true)
        preferences.setNavidromeServers(listOf(NavidromeServer("nd-1", "Music", "http://music", "me", 1L)))
        preferences.setActiveNavidromeServerId("nd-1")
        val model = newViewModel()

        val pending = model.uiState.awaitValue { !it.isLoading }
        assertTrue(pending.hasActiveServer)
        assertFalse(pending.hasActiveLibrary)
        assertTrue(pending.hasPendingActiveLibrary)
        // A stored Navidrome server is no session until its password is saved.
        assertFalse(pending.hasNavidromeSession)

        tokens.savePassword("nd-1", "secret")
        preferences.setActiveSelectionState("abs-1", "lib-1", requiresLibrarySelection = false)
        // The same view model picks up the saved password and the updated selection without being
        // rebuilt.
        val ready = model.uiState.awaitValue { it.hasActiveLibrary }
        assertFalse(ready.hasPendingActiveLibrary)
        assertTrue(ready.hasNavidromeSession)
    }
}
