/*
 * Fetches a cover image with Coil and reduces it to one averaged Color, or returns null if any
 * step throws. Credentials in the URL are split off and sent as an Authorization header instead,
 * and the drawable is shrunk to a 20 by 20 ARGB bitmap before averageNavidromeBitmapColor computes
 * the color.
 */
package com.tellemex.app.ui.screens.navidrome

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.graphics.Color
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import com.tellemex.app.core.network.authorizationHeaderValue
import com.tellemex.app.core.network.splitAuthenticatedUrl

internal suspend fun dominantNavidromeCoverColor(
    coverUrl: String,
    context: Context,
): Color? {
    return runCatching {
        val authenticated = splitAuthenticatedUrl(coverUrl)
        val request = ImageRequest.Builder(context)
            .data(authenticated.cleanUrl)
            .apply {
                // A missing or blank token means the request goes out with no Authorization
                // header.
                authenticated.authToken
                    ?.takeIf(String::isNotBlank)
                    ?.let { token ->
                        addHeader("Authorization", authorizationHeaderValue(token))
                    }
            }
            .allowHardware(false)
            .size(64)
            .build()
        // A request that yields no drawable gives null rather than a color.
        val drawable = Coil.imageLoader(context).execute(request).drawable ?: return@runCatching null
        val ints = drawable.toBitmap(20, 20, Bitmap.Config.ARGB_8888)
        averageNavidromeBitmapColor(ints)
    }.getOrNull()
}
