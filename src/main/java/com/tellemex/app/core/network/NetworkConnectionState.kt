/*
 * Holds a network's connection type and an identity string, compared by value.
 */
package com.tellemex.app.core.network

data class NetworkConnectionState(
    val type: NetworkConnectionType,
    val identity: String,
)
