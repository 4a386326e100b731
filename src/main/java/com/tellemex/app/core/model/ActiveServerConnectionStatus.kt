package com.tellemex.app.core.model

/**
 * The endpoint the active server is reached through. lanFallbackToRemote is true when Auto mode
 * wanted the LAN address and fell back to the remote one.
 */
data class ActiveServerConnectionStatus(
    val serverId: String,
    val effectiveBaseUrl: String,
    val route: ServerConnectionRoute,
    val connectionMode: ServerConnectionMode,
    val switchingEnabled: Boolean,
    val lanFallbackToRemote: Boolean,
    val lanBaseUrl: String?,
    val wanBaseUrl: String?,
)
