package com.tellemex.app.core.model

/**
 * The last check of the active endpoint; latencyMs is null until it answers.
 */
data class ActiveEndpointHealth(
    val endpointUrl: String?,
    val reachabilityStatus: EndpointReachabilityStatus,
    val latencyMs: Long?,
)
