package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import com.tellemex.app.core.datastore.SessionPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NavidromeArtistsViewModel @Inject constructor(
    private val sessionPreferences: SessionPreferences,
) : ViewModel()
