package com.tellemex.app.core.network

import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Singleton
class ActiveEndpointHealthMonitor @Inject constructor(
    private val activeServerEndpointResolver: ActiveServerEndpointResolver,
    private val networkMonitor: NetworkMonitor,
    private val okHttpClient: OkHttpClient,
)
