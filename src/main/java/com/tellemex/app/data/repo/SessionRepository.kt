package com.tellemex.app.data.repo

/**
 * The Audiobookshelf session, servers, libraries and items, as view models and players use them;
 * bound to SessionRepositoryImpl by RepositoryModule.
 */
interface SessionRepository
