package com.tellemex.app.core.model

/** A music folder of the server, chosen per server as the active library. */
data class NavidromeLibrary(
    val id: String,
    val name: String,
)
