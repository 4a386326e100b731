package com.tellemex.app.ui.common

import android.content.Context
import coil.Coil
import coil.request.ImageRequest

/** Loads each cover once into Coil's caches, so the screens show it without waiting. */
suspend fun prefetchCoverImages(context: Context, coverUrls: List<String>) {
    val imageLoader = Coil.imageLoader(context)
    coverUrls.distinct().forEach { url ->
        imageLoader.execute(ImageRequest.Builder(context).data(url).build())
    }
}
