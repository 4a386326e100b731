/*
 * Turns the active server's effective URL and the current network into a health stream. Any change
 * of either restarts the loop through transformLatest, which cancels the previous ping or wait.
 * After each change the loop emits Checking once, then a ping result every 30 seconds until the
 * next change or until collection stops. Pings go through a derived client with short timeouts.
 */
package com.tellemex.app.core.network

import com.tellemex.app.core.model.ActiveEndpointHealth
import com.tellemex.app.core.model.EndpointReachabilityStatus
import java.io.IOException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The wait starts after each result, not at each ping start, so the period is 30 s plus the ping
 * time.
 */
private const val HEALTH_CHECK_INTERVAL_MS = 30_000L

/** A client for reachability probes: short timeouts, sharing the app client's pool and logging. */
internal fun OkHttpClient.probeClient(): OkHttpClient = newBuilder()
    .connectTimeout(3, TimeUnit.SECONDS)
    .readTimeout(3, TimeUnit.SECONDS)
    .callTimeout(5, TimeUnit.SECONDS)
    .build()

/** Milliseconds until the server at [baseUrl] answers its `ping` endpoint, or null when it doesn't. */
internal suspend fun OkHttpClient.pingLatencyMs(baseUrl: String): Long? = withContext(Dispatchers.IO) {
    val request = Request.Builder().url(baseUrl.trim().removeSuffix("/") + "/ping").build()
    // Wall-clock time from just before the call until the response headers arrive; the body is not
    // read.
    val startedAtMs = System.currentTimeMillis()
    try {
        newCall(request).execute().use { response ->
            if (response.isSuccessful) System.currentTimeMillis() - startedAtMs else null
        }
    } catch (error: IOException) {
        null
    } catch (error: IllegalArgumentException) {
        null
    }
}

@Singleton
class ActiveEndpointHealthMonitor @Inject constructor(
    private val activeServerEndpointResolver: ActiveServerEndpointResolver,
    private val networkMonitor: NetworkMonitor,
    private val okHttpClient: OkHttpClient,
) {
    private val probeClient = okHttpClient.probeClient()

    /**
     * The active endpoint's health while collected: Checking whenever the endpoint or the network
     * changes, then the result of a ping, repeated every 30 s; null with no active server.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val health: Flow<ActiveEndpointHealth?> = combine(
        activeServerEndpointResolver.activeConnectionStatus,
        networkMonitor.state,
    ) { status, network -> status?.effectiveBaseUrl to network }
        .distinctUntilChanged()
        .transformLatest { (url, network) ->
            if (url == null) {
                // With no active server there is one null and no pinging until an endpoint
                // appears.
                emit(null)
                return@transformLatest
            }
            emit(ActiveEndpointHealth(url, EndpointReachabilityStatus.Checking, null))
            while (true) {
                // When offline, no request is made and the result is Unavailable at once, so no
                // timeout has to run out.
                val latencyMs = if (network.type == NetworkConnectionType.Offline) null else probeClient.pingLatencyMs(url)
                val reachability = if (latencyMs == null) EndpointReachabilityStatus.Unavailable else EndpointReachabilityStatus.Reachable
                emit(ActiveEndpointHealth(url, reachability, latencyMs))
                delay(HEALTH_CHECK_INTERVAL_MS)
            }
        }
}
