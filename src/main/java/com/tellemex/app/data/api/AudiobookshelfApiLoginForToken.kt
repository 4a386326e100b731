/*
 * Posts the username and password as JSON to the server's login endpoint and returns the token
 * taken from the reply. The call goes straight to okHttpClient.execute without the retry wrapper.
 * Errors become a failed Result.
 */
package com.tellemex.app.data.api

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.io.IOException

internal suspend fun AudiobookshelfApi.loginForToken(
    username: String,
    password: String,
    baseUrl: String
): Result<String> {
    val payload = JSONObject()
        .put("username", username)
        .put("password", password)

    val request = Request.Builder()
        .url(baseUrl.removeSuffix("/") + "/login")
        .post(payload.toString().toRequestBody(AudiobookshelfApi.JSON_MEDIA_TYPE))
        .build()

    return runCatching {
        okHttpClient.newCall(request).execute().use { response ->
            val responseBody = response.body?.string()
            if (!response.isSuccessful) {
                throw IOException(extractErrorMessage(response.code, responseBody))
            }

            // A successful response with no token still fails, with an IOException.
            val token = extractToken(responseBody.orEmpty())
                ?: throw IOException("Login succeeded, but no auth token was returned.")
            token
        }
    }
}
