/*
 * Held per server in ServerEndpointSwitchingConfig, whose default is Auto.
 */
package com.tellemex.app.core.model

/**
 * How a server with LAN and WAN addresses is reached: chosen by network, or forced to one.
 */
enum class ServerConnectionMode {
    Auto,
    Local,
    Remote,
}
