/*
 * Builds Coil image requests for cover art that send the token as a header instead of in the URL.
 * It also warms Coil's shared loader with these requests.
 */
package com.tellemex.app.ui.common

import android.content.Context
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.request.ImageRequest
import com.tellemex.app.core.network.authorizationHeaderValue
import com.tellemex.app.core.network.splitAuthenticatedUrl

/** The cover size of grid cells across the browse and detail grids. */
val standardGridCoverWidth: Dp = 112.dp
val standardGridCoverHeight: Dp = 112.dp

/** A cover request; a token in the URL goes into the Authorization header instead. */
fun coverImageRequest(context: Context, coverUrl: String): ImageRequest {
    val authenticated = splitAuthenticatedUrl(coverUrl)
    return ImageRequest.Builder(context)
        .data(authenticated.cleanUrl)
        .apply { authenticated.authToken?.takeIf(String::isNotBlank)?.let { addHeader("Authorization", authorizationHeaderValue(it)) } }
        .build()
}

/** Loads the covers into the image cache ahead of showing them; blank and repeated URLs are skipped. */
fun prefetchCoverImages(context: Context, coverUrls: List<String>) {
    val imageLoader = Coil.imageLoader(context)
    // Each enqueue starts an asynchronous load and is not awaited.
    coverUrls.filter(String::isNotBlank).distinct().forEach { imageLoader.enqueue(coverImageRequest(context, it)) }
}
