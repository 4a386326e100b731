/*
 * Stores a server's id, name, base URL and username, with createdAt held as a Long.
 */
package com.tellemex.app.core.model

data class NavidromeServer(
    val id: String,
    val name: String,
    val baseUrl: String,
    val username: String,
    val createdAt: Long,
)
