package com.tellemex.app.ui.screens

import android.content.Context
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import okhttp3.OkHttpClient

@HiltViewModel
class AboutViewModel @Inject constructor(
    private val okHttpClient: OkHttpClient,
    @ApplicationContext private val appContext: Context,
) : ViewModel()
