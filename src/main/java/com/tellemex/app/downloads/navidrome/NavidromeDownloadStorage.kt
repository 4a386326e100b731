package com.tellemex.app.downloads.navidrome

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NavidromeDownloadStorage @Inject constructor(
    @ApplicationContext private val appContext: Context,
)
