package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.diagnostics.DiagnosticLogManager
import com.tellemex.app.core.network.ActiveEndpointHealthMonitor
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.update.AppUpdateManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    private val activeEndpointHealthMonitor: ActiveEndpointHealthMonitor,
    private val appUpdateManager: AppUpdateManager,
    private val diagnosticLogManager: DiagnosticLogManager,
) : ViewModel()
