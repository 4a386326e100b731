/*
 * Checks that DiagnosticLogManager writes entries to its log files only between
 * setLoggingEnabled(true) and setLoggingEnabled(false). It also checks that a playback error is
 * written with its tag, its message and the exception's class and message. The manager gets its
 * preferences from a DataStore in a temporary folder.
 */
package com.tellemex.app.core.diagnostics

import androidx.test.core.app.ApplicationProvider
import com.tellemex.app.core.datastore.newSessionPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiagnosticLogManagerTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun entriesAreWrittenOnlyWhileDiagnosticLoggingIsOn() = runBlocking {
        val manager = DiagnosticLogManager(ApplicationProvider.getApplicationContext(), newSessionPreferences(folder.root))

        manager.log("Test", "before enabling")
        // No files exist while logging is off, so a call to log made before enabling creates
        // nothing.
        assertTrue(manager.logFiles().isEmpty())

        manager.setLoggingEnabled(true)
        manager.logPlaybackError("Player", "decoder failed", IllegalStateException("boom"))
        manager.setLoggingEnabled(false)
        manager.log("Test", "after disabling")

        // The files are joined together, so the test doesn't depend on how the entries are split
        // across files.
        val text = manager.logFiles().joinToString("") { it.readText() }
        assertTrue(text.contains("[Player] Playback error: decoder failed"))
        assertTrue(text.contains("IllegalStateException: boom"))
        assertFalse(text.contains("after disabling"))
        // hasLogs still reads true after logging is switched off, because the files from the
        // enabled period remain.
        assertTrue(manager.state.value.hasLogs)
    }
}
