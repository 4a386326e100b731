package com.tellemex.app.core.model

/**
 * A saved Audiobookshelf server; its token is not held here.
 */
data class Server(
    val id: String,
    val name: String,
    val baseUrl: String,
)
