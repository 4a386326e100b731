package com.tellemex.app.core.network

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Moves a "token" query parameter out of [url], for sending it as an Authorization header. */
fun splitAuthenticatedUrl(url: String): AuthenticatedUrl {
    val parsed = url.toHttpUrlOrNull() ?: return AuthenticatedUrl(url, null)
    val token = parsed.queryParameter("token") ?: return AuthenticatedUrl(url, null)
    return AuthenticatedUrl(parsed.newBuilder().removeAllQueryParameters("token").build().toString(), token)
}

fun authorizationHeaderValue(token: String): String = "Bearer $token"
