/*
 * Fetches lyrics from an external JSON endpoint with a GET request and passes the body to one of
 * two parsers, chosen by expectArray. Any non-success status, blank body or thrown error gives
 * null.
 */
package com.tellemex.app.data.repo

import com.tellemex.app.core.model.NavidromeLyrics
import com.tellemex.app.core.model.NavidromeLyricsSource
import okhttp3.Request

internal fun NavidromeRepository.executeExternalLyricsRequestBlock(
    requestUrl: String,
    expectArray: Boolean,
    source: NavidromeLyricsSource,
): NavidromeLyrics? {
    val request = Request.Builder()
        .url(requestUrl)
        .get()
        .header("User-Agent", "TelleMex Navidrome Client")
        .header("Accept", "application/json")
        .build()
    // runCatching with getOrNull turns network and parse exceptions into null, so callers see
    // failures only as a missing result.
    return runCatching {
        // execute() blocks the calling thread, and use closes the response on every path,
        // including the early null returns.
        okHttpClient.newCall(request).execute().use { response ->
            if (response.code == 404 || !response.isSuccessful) {
                return@use null
            }
            // A missing body becomes an empty string, which the blank check below turns into null.
            val payload = response.body?.string().orEmpty()
            if (payload.isBlank()) {
                return@use null
            }
            if (expectArray) {
                parseExternalLyricsSearchResponse(source, payload)
            } else {
                parseExternalLyricsResponse(source, payload)
            }
        }
    }.getOrNull()
}
