package com.tellemex.app.ui.components

import androidx.lifecycle.ViewModel
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.playback.controller.PlaybackController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class MiniPlayerViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val playbackController: PlaybackController,
    private val sessionPreferences: SessionPreferences,
) : ViewModel()
