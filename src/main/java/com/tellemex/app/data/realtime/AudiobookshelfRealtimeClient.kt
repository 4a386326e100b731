package com.tellemex.app.data.realtime

import com.tellemex.app.core.database.ServerDao
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.core.network.ActiveServerEndpointResolver
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Singleton
class AudiobookshelfRealtimeClient @Inject constructor(
    private val serverDao: ServerDao,
    private val sessionPreferences: SessionPreferences,
    private val secureTokenStorage: SecureTokenStorage,
    private val endpointResolver: ActiveServerEndpointResolver,
    private val okHttpClient: OkHttpClient,
)
