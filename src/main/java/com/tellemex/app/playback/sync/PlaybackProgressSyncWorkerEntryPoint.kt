/*
 * Lets code without constructor injection, such as the progress-sync worker, fetch the singleton
 * server DAO, token storage and session preferences through Hilt's entry-point lookup.
 */
package com.tellemex.app.playback.sync

import com.tellemex.app.core.database.ServerDao
import com.tellemex.app.core.datastore.SecureTokenStorage
import com.tellemex.app.core.datastore.SessionPreferences
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hands the stored servers, tokens and checkpoints to the background progress-sync worker.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface PlaybackProgressSyncWorkerEntryPoint {
    fun serverDao(): ServerDao
    fun secureTokenStorage(): SecureTokenStorage
    fun sessionPreferences(): SessionPreferences
}
