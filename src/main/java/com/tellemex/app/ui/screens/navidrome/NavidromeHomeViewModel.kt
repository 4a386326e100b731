package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.network.NetworkMonitor
import com.tellemex.app.data.repo.NavidromeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NavidromeHomeViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
    private val sessionPreferences: SessionPreferences,
    private val networkMonitor: NetworkMonitor,
) : ViewModel()
