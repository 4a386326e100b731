package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import com.tellemex.app.data.repo.NavidromeRepository
import com.tellemex.app.playback.navidrome.NavidromePlayerController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NavidromeMusicRadioViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
    private val playerController: NavidromePlayerController,
) : ViewModel()
