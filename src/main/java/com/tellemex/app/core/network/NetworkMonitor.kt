/*
 * Exposes the system default network as a StateFlow that is hot from construction. stateIn with
 * Eagerly starts collecting the callbacks at once in a scope of its own and seeds the value from a
 * direct query. Each callback maps a network to a type and an identifier, and a lost network maps
 * to one shared offline value. connectionType narrows this to the type alone.
 */
package com.tellemex.app.core.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@Singleton
class NetworkMonitor @Inject constructor(
    @ApplicationContext private val appContext: Context,
) {
    private val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** The default network, kept current from the system's default-network callbacks. */
    val state: StateFlow<NetworkConnectionState> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // getNetworkCapabilities may return null; stateOf turns that into offline.
                trySend(stateOf(network, connectivityManager.getNetworkCapabilities(network)))
            }

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                trySend(stateOf(network, capabilities))
            }

            override fun onLost(network: Network) {
                trySend(OFFLINE)
            }
        }
        connectivityManager.registerDefaultNetworkCallback(callback)
        // Runs only if collection is cancelled. The eager scope here is never cancelled, so the
        // callback stays registered for the singleton's whole life.
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged().stateIn(
        CoroutineScope(SupervisorJob() + Dispatchers.Default),
        SharingStarted.Eagerly,
        currentState(),
    )

    /** Only the connection type, for screens that show an offline state. */
    val connectionType: Flow<NetworkConnectionType> = state.map { it.type }.distinctUntilChanged()

    /**
     * Read synchronously so that state has a value before the first callback arrives.
     */
    private fun currentState(): NetworkConnectionState {
        val network = connectivityManager.activeNetwork ?: return OFFLINE
        return stateOf(network, connectivityManager.getNetworkCapabilities(network))
    }

    private fun stateOf(network: Network, capabilities: NetworkCapabilities?): NetworkConnectionState {
        val type = when {
            capabilities == null -> NetworkConnectionType.Offline
            // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports counts
            // as Wifi.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkConnectionType.Wifi
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkConnectionType.Cellular
            else -> NetworkConnectionType.Other
        }
        // Every offline result becomes the shared OFFLINE value, so distinctUntilChanged
        // suppresses repeats. The network's text tells two online networks of the same type apart.
        return if (type == NetworkConnectionType.Offline) OFFLINE else NetworkConnectionState(type, network.toString())
    }

    private companion object {
        val OFFLINE = NetworkConnectionState(NetworkConnectionType.Offline, "")
    }
}
