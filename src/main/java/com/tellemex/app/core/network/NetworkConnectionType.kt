/*
 * Classifies the network. Only Wifi lets Auto mode probe the LAN.
 */
package com.tellemex.app.core.network

enum class NetworkConnectionType {
    Wifi,
    Cellular,
    Other,
    Offline,
}
