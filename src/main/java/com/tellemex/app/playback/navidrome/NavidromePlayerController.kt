package com.tellemex.app.playback.navidrome

import android.content.Context
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.data.repo.NavidromeRepository
import com.tellemex.app.downloads.navidrome.NavidromeDownloadManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NavidromePlayerController @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val sessionPreferences: SessionPreferences,
    private val downloadManager: NavidromeDownloadManager,
    private val navidromeRepository: NavidromeRepository,
    private val diagnosticLogManager: DiagnosticLogManager,
)
