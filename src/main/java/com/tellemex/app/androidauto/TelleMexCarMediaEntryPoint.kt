/*
 * Declares a Hilt entry point installed in the singleton component. Code that Hilt cannot inject
 * directly can fetch through it the session repository, session preferences, both playback
 * controllers and the Navidrome repository.
 */
package com.tellemex.app.androidauto

import com.tellemex.app.core.datastore.SessionPreferences
import com.tellemex.app.data.repo.NavidromeRepository
import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.playback.controller.PlaybackController
import com.tellemex.app.playback.navidrome.NavidromePlayerController
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface TelleMexCarMediaEntryPoint {
    fun sessionRepository(): SessionRepository
    fun sessionPreferences(): SessionPreferences
    fun playbackController(): PlaybackController
    fun navidromeRepository(): NavidromeRepository
    fun navidromePlayerController(): NavidromePlayerController
}
