package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.data.repo.SessionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SeriesBrowseViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
) : ViewModel()
