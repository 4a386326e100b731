package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.data.repo.NavidromeRepository
import com.tellemex.app.downloads.navidrome.NavidromeDownloadManager
import com.tellemex.app.playback.navidrome.NavidromePlayerController
import com.tellemex.app.update.AppUpdateManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NavidromeSettingsViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
    private val sessionPreferences: SessionPreferences,
    private val downloadManager: NavidromeDownloadManager,
    private val playerController: NavidromePlayerController,
    private val appUpdateManager: AppUpdateManager,
    private val diagnosticLogManager: DiagnosticLogManager,
) : ViewModel()
