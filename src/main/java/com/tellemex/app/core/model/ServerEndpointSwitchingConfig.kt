package com.tellemex.app.core.model

/**
 * Per-server LAN/WAN switching settings; the defaults mean switching is off.
 */
data class ServerEndpointSwitchingConfig(
    val enabled: Boolean = false,
    val connectionMode: ServerConnectionMode = ServerConnectionMode.Auto,
    val lanBaseUrl: String? = null,
    val wanBaseUrl: String? = null,
)
