/*
 * Checking comes before each ping result; Unavailable also covers being offline.
 */
package com.tellemex.app.core.model

enum class EndpointReachabilityStatus {
    Checking,
    Reachable,
    Unavailable,
}
