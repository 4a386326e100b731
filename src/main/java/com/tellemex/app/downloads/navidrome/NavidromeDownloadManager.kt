package com.tellemex.app.downloads.navidrome

import android.content.Context
import com.tellemex.app.core.datastore.SessionPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NavidromeDownloadManager @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val sessionPreferences: SessionPreferences,
    private val downloadStorage: NavidromeDownloadStorage,
)
