/*
 * Extends DefaultRenderersFactory and overrides the builder hooks for video, text, metadata,
 * camera-motion and miscellaneous renderers with empty bodies, so the inherited renderer assembly
 * adds nothing to `out` for those kinds.
 */
package com.tellemex.app.playback.controller

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.video.VideoRendererEventListener

// Builds only the audio renderers; every other renderer kind is left out.
@SuppressLint("UnsafeOptInUsageError")
class AudioOnlyRenderersFactory(
    context: Context
) : DefaultRenderersFactory(context) {
    /**
     * Leaves `out` untouched, so no renderer is offered for video tracks.
     */
    override fun buildVideoRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        eventListener: VideoRendererEventListener,
        allowedVideoJoiningTimeMs: Long,
        out: ArrayList<Renderer>
    ) = Unit

    /**
     * Adding nothing here means subtitle and caption tracks have no renderer to deliver cues to
     * the TextOutput.
     */
    override fun buildTextRenderers(
        context: Context,
        output: TextOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) = Unit

    /**
     * No metadata renderer is added, so the MetadataOutput passed in receives nothing.
     */
    override fun buildMetadataRenderers(
        context: Context,
        output: MetadataOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) = Unit

    /**
     * Skips the camera-motion renderer entirely.
     */
    override fun buildCameraMotionRenderers(
        context: Context,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) = Unit

    /**
     * Any extra renderers the base factory would add here are dropped as well.
     */
    override fun buildMiscellaneousRenderers(
        context: Context,
        eventHandler: Handler,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>
    ) = Unit
}
