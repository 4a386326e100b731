package com.tellemex.app.core.model

/** The signed-in Navidrome server; it holds no credentials. */
data class NavidromeSession(
    val serverId: String,
    val name: String,
    val baseUrl: String,
    val username: String,
)
