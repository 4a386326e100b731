/*
 * Checks SessionPreferences, stored in a Preferences DataStore inside a temporary folder, and
 * SecureTokenStorage under Robolectric. newSessionPreferences is internal, so the diagnostics and
 * network tests build the same kind of store on their own folders. Each test writes through the
 * setters and reads back through state or the getters. The assertions therefore pin down the
 * normalising the setters do: trimming, clamping, clearing stale references and pruning old
 * checkpoints.
 */
package com.tellemex.app.core.datastore

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.model.BackendProvider
import com.tellemex.app.core.model.NavidromeEqualizerProfile
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The DataStore writes on Dispatchers.IO. Its SupervisorJob keeps a failed write from cancelling
 * the scope.
 */
internal fun newSessionPreferences(directory: File) = SessionPreferences(
    PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + SupervisorJob())) {
        File(directory, "session.preferences_pb")
    },
)

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    @get:Rule
    val folder = TemporaryFolder()

    // The store is lazy because TemporaryFolder.root throws until the rule has created the folder,
    // and that happens after the field initializers run.
    private val preferences by lazy { newSessionPreferences(folder.root) }

    @Test
    fun settersReachTheStateReadersCollect() = runBlocking {
        preferences.setSelectedBackend(BackendProvider.NAVIDROME)
        preferences.setActiveSelectionState(serverId = "server-1", libraryId = null, requiresLibrarySelection = true)
        preferences.setHiddenHomeSectionIds(setOf("recent", "authors"))
        preferences.setNavidromeEqualizerProfiles(listOf(NavidromeEqualizerProfile("bass", "Bass", listOf(6f))))
        // The id is stored trimmed, so " bass " is read back as "bass".
        preferences.setNavidromeEqualizerActiveProfileId(" bass ")

        val state = preferences.state.first()
        assertEquals(BackendProvider.NAVIDROME, state.selectedBackend)
        assertEquals("server-1", state.activeServerId)
        assertNull(state.activeLibraryId)
        assertEquals(true, state.requiresLibrarySelection)
        // The hidden sections are compared as a set, so the order they were written in doesn't
        // matter.
        assertEquals(setOf("authors", "recent"), state.hiddenHomeSections)
        assertEquals("bass", state.navidromeEqualizerActiveProfileId)

        // Replacing the profiles without the active one clears the active id.
        preferences.setNavidromeEqualizerProfiles(listOf(NavidromeEqualizerProfile("flat", "Flat", emptyList())))
        assertNull(preferences.state.first().navidromeEqualizerActiveProfileId)
    }

    @Test
    fun finishedRestoreSnapshotIsStoredClampedAndClearedByNull() = runBlocking {
        // -4.0 is stored as 0.0, the 0.0 in the third position is stored as null, and a progress
        // of 1.4 is clamped to 1.0.
        preferences.setPendingFinishedRestoreSnapshot(
            PendingFinishedRestoreSnapshot("book-1", -4.0, 0.0, wasFinished = false, progressPercent = 1.4),
        )
        assertEquals(
            PendingFinishedRestoreSnapshot("book-1", 0.0, null, wasFinished = false, progressPercent = 1.0),
            preferences.getPendingFinishedRestoreSnapshot(),
        )
        preferences.setPendingFinishedRestoreSnapshot(null)
        assertNull(preferences.getPendingFinishedRestoreSnapshot())
    }

    @Test
    fun checkpointPruningKeepsTheNewest() = runBlocking {
        (0L..200L).forEach { savedAt ->
            preferences.savePlaybackCheckpoint(checkpoint(bookId = "book-$savedAt", savedAtMs = savedAt))
        }
        // Saving book-200 again replaces its entry instead of adding one, because the count below
        // stays at 200.
        preferences.savePlaybackCheckpoint(checkpoint(bookId = "book-200", savedAtMs = 500L))

        val kept = preferences.getPlaybackCheckpoints()
        // The limit is 200, so the oldest checkpoint (savedAtMs 0) is the one pruned.
        assertEquals(200, kept.size)
        // Checkpoints come back newest first: 500 for the re-saved book-200, then 199.
        assertEquals(listOf(500L, 199L), kept.take(2).map { it.savedAtMs })
        assertEquals(1L, kept.last().savedAtMs)
    }

    @Test
    fun tokensStoredForOneServerAreNotReadForAnother() = runBlocking {
        val storage = SecureTokenStorage(
            ApplicationProvider.getApplicationContext(),
            DiagnosticLogManager(ApplicationProvider.getApplicationContext(), preferences),
        )
        storage.saveToken("server-a", "token-a")
        storage.savePassword("server-a", "secret")

        assertEquals("token-a", storage.getToken("server-a"))
        assertNull(storage.getToken("server-b"))
        // Passwords are kept per server too; a server with no saved password reads as null.
        assertNull(storage.getPassword("server-b"))
        assertEquals(setOf("server-a"), storage.serverIdsWithSavedPassword())
        // Clearing a server that has no token leaves server-a's token as it was.
        storage.clearToken("server-b")
        assertEquals("token-a", storage.getToken("server-a"))
    }

    private fun checkpoint(bookId: String, savedAtMs: Long) =
        PlaybackCheckpointSnapshot("server-1", "lib-1", bookId, 12.0, 300.0, isFinished = false, savedAtMs = savedAtMs)
}
