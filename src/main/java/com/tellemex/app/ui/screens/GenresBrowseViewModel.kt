package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import com.tellemex.app.data.repo.SessionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class GenresBrowseViewModel @Inject constructor(
    private val sessionRepository: SessionRepository,
) : ViewModel()
