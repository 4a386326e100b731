/*
 * Exposes singleton-scoped bindings so that a platform-created broadcast receiver, which cannot
 * take constructor injection, can fetch the playback controllers from Hilt through the application
 * context.
 */
package com.tellemex.app.playback.notification

import com.tellemex.app.playback.controller.PlaybackController
import com.tellemex.app.playback.navidrome.NavidromePlayerController
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hands the players to the notification's action receiver, which the platform creates.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface PlaybackActionReceiverEntryPoint {
    fun playbackController(): PlaybackController
    fun navidromePlayerController(): NavidromePlayerController
}
