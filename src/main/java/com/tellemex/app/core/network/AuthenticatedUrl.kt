package com.tellemex.app.core.network

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * cleanUrl is the URL kept apart from authToken, which is null when none applies.
 */
data class AuthenticatedUrl(
    val cleanUrl: String,
    val authToken: String?,
)

/** Moves a `token` query parameter out of [url], for loaders that send it as a header instead. */
fun splitAuthenticatedUrl(url: String): AuthenticatedUrl {
    val parsed = url.toHttpUrlOrNull() ?: return AuthenticatedUrl(url, null)
    val token = parsed.queryParameter("token") ?: return AuthenticatedUrl(url, null)
    return AuthenticatedUrl(parsed.newBuilder().removeAllQueryParameters("token").build().toString(), token)
}

fun authorizationHeaderValue(token: String): String = "Bearer $token"
