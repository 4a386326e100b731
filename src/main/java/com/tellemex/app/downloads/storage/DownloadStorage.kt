package com.tellemex.app.downloads.storage

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadStorage @Inject constructor(
    @ApplicationContext private val appContext: Context,
)
