package com.tellemex.app.ui.screens.navidrome

import androidx.lifecycle.ViewModel
import com.tellemex.app.data.repo.NavidromeRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NavidromeBrowseViewModel @Inject constructor(
    private val navidromeRepository: NavidromeRepository,
) : ViewModel()
