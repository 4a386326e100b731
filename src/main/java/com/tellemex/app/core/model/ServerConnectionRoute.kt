/*
 * Reported in ActiveServerConnectionStatus next to the effective base URL.
 */
package com.tellemex.app.core.model

/**
 * The address in use: the server's own base URL, its LAN address or its WAN address.
 */
enum class ServerConnectionRoute {
    Default,
    Local,
    Remote,
}
