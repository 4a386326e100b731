package com.tellemex.app.core.network

/**
 * cleanUrl is the URL kept apart from authToken, which is null when none applies.
 */
data class AuthenticatedUrl(
    val cleanUrl: String,
    val authToken: String?,
)
