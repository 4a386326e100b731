package com.tellemex.app.playback.controller

import android.content.Context
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.downloads.manager.BookDownloadManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PlaybackController @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    private val bookDownloadManager: BookDownloadManager,
    private val diagnosticLogManager: DiagnosticLogManager,
)
