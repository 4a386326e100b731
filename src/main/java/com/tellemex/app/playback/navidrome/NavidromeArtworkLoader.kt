/*
 * Fetches a track's cover image through Coil and converts it to a bitmap. It then posts that
 * bitmap to the controller on the main thread. The result is applied only if the controller's
 * artwork track id still matches this track, so a slow fetch cannot overwrite artwork for a later
 * track.
 */
package com.tellemex.app.playback.navidrome

import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import com.tellemex.app.core.model.NavidromeTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NavidromeArtworkLoader(
    private val track: NavidromeTrack,
    private val controller: NavidromePlayerController,
    private val coverUrl: String,
) {
    suspend fun load() {
        // Any failure while building, executing or converting the request becomes a null bitmap.
        // That null is still delivered and, for the current track, clears the artwork.
        val bitmap = runCatching {
            val request = ImageRequest.Builder(controller.appContext)
                .data(coverUrl)
                .allowHardware(false)
                .build()
            val result = Coil.imageLoader(controller.appContext).execute(request)
            result.drawable?.toBitmap()
        }.getOrNull()

        val payload = NavidromePlayerController.MediaArtworkPayload(
            trackId = track.id,
            bitmap = bitmap,
        )

        // load returns without waiting for this block. Immediate dispatch runs it inline when the
        // caller is already on the main thread.
        controller.scope.launch(Dispatchers.Main.immediate) {
            // Ignore artwork that arrives after the current track has changed.
            if (controller.artworkTrackId == payload.trackId) {
                controller.artworkBitmap = payload.bitmap
                controller.updatePlaybackSurface()
            }
        }
    }
}
