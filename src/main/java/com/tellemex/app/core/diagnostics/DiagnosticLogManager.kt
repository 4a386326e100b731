/*
 * Keeps a copy of the stored diagnostic-logging flag in loggingEnabled, fed by a collector started
 * at construction, so log() can check it without suspending. log() formats one timestamped line.
 * Under the shared lock it appends that line to the current day's file, and it prunes older files
 * whenever that day's file does not exist yet. state reports whether any files exist: it starts
 * from a directory scan, is set true after each write and is set false after clearLogs, which
 * deletes under the same lock as writes.
 */
package com.tellemex.app.core.diagnostics

import android.content.Context
import android.util.Log
import com.tellemex.app.core.datastore.SessionPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This count includes the file about to be created, so at most seven daily files stay on disk.
 */
private const val MAX_LOG_FILES = 7

/**
 * Writes diagnostic lines to one file per day under the app's files directory, only while the
 * diagnostic logging setting is on. The files are what the settings screens view and share.
 */
@Singleton
class DiagnosticLogManager @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val sessionPreferences: SessionPreferences,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val logDirectory = File(appContext.filesDir, "diagnostic_logs")
    private val lock = Any()
    /**
     * Starts false, so lines logged before the first preference value arrives are dropped.
     */
    private val loggingEnabled = MutableStateFlow(false)
    /**
     * Scanned synchronously at construction, so the settings screen knows about leftover files
     * before anything new is written.
     */
    private val mutableState = MutableStateFlow(DiagnosticLogState(hasLogs = listLogFiles().isNotEmpty()))
    val state: StateFlow<DiagnosticLogState> = mutableState.asStateFlow()

    init {
        scope.launch {
            sessionPreferences.state
                .map { it.diagnosticLoggingEnabled }
                .distinctUntilChanged()
                .collect { loggingEnabled.value = it }
        }
    }

    /** Stores the setting and returns once logging follows it. */
    suspend fun setLoggingEnabled(enabled: Boolean) {
        sessionPreferences.setDiagnosticLoggingEnabled(enabled)
        // Suspends until the init collector has copied the new value, so a log call made right
        // after sees it.
        loggingEnabled.first { it == enabled }
    }

    fun log(tag: String, message: String, throwable: Throwable? = null) {
        if (!loggingEnabled.value) return
        val now = Date()
        val line = buildString {
            append(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now))
            append(" [").append(tag).append("] ").append(message)
            throwable?.let { append('\n').append(Log.getStackTraceString(it).trimEnd()) }
            append('\n')
        }
        val fileName = "tellemex-${SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now)}.log"
        runCatching {
            synchronized(lock) {
                logDirectory.mkdirs()
                val file = File(logDirectory, fileName)
                // Runs only when the day's file is new. The list is newest first, so dropping six
                // keeps the six latest and deletes the rest, leaving seven once today's file is
                // written.
                if (!file.exists()) listLogFiles().drop(MAX_LOG_FILES - 1).forEach(File::delete)
                file.appendText(line)
            }
            mutableState.value = DiagnosticLogState(hasLogs = true)
        }.onFailure { Log.w("DiagnosticLogManager", "Could not write diagnostic log", it) }
    }

    fun logPlaybackError(tag: String, message: String, throwable: Throwable) {
        log(tag, "Playback error: $message", throwable)
    }

    /** Log files, newest first. */
    suspend fun logFiles(): List<File> = withContext(Dispatchers.IO) { listLogFiles() }

    suspend fun clearLogs() = withContext(Dispatchers.IO) {
        synchronized(lock) { listLogFiles().forEach(File::delete) }
        mutableState.value = DiagnosticLogState(hasLogs = false)
    }

    private fun listLogFiles(): List<File> =
        logDirectory.listFiles { file -> file.isFile && file.name.endsWith(".log") }
            ?.sortedByDescending { it.name }
            .orEmpty()
}
