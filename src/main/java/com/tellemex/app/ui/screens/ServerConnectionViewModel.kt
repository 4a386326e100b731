/*
 * Hilt view model that exposes the session repository's server connection messages as a Flow. It
 * holds no state of its own.
 */
package com.tellemex.app.ui.screens

import androidx.lifecycle.ViewModel
import com.tellemex.app.data.repo.SessionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

@HiltViewModel
class ServerConnectionViewModel @Inject constructor(
    sessionRepository: SessionRepository,
) : ViewModel() {
    val messages: Flow<String> = sessionRepository.observeServerConnectionMessages()
}
