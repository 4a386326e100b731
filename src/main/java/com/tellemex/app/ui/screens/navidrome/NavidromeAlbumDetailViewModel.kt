package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.tellemex.app.data.repo.NavidromeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NavidromeAlbumDetailViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val navidromeRepository: NavidromeRepository,
) : ViewModel()
