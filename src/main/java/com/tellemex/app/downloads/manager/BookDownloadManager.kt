package com.tellemex.app.downloads.manager

import android.content.Context
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.downloads.storage.DownloadStorage
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BookDownloadManager @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val sessionRepository: SessionRepository,
    private val sessionPreferences: SessionPreferences,
    private val downloadStorage: DownloadStorage,
)
