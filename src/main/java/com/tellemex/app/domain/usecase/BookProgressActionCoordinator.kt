package com.tellemex.app.domain.usecase

import com.tellemex.app.data.repo.SessionRepository
import com.tellemex.app.playback.controller.PlaybackController
import javax.inject.Inject

class BookProgressActionCoordinator @Inject constructor(
    private val sessionRepository: SessionRepository,
    private val playbackController: PlaybackController,
)
