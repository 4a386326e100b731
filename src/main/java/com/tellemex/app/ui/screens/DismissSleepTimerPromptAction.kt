/*
 * Wraps the view model as a no-argument callback that dismisses the expired sleep-timer prompt.
 */
package com.tellemex.app.ui.screens

internal data class DismissSleepTimerPromptAction(
    private val viewModel: PlayerViewModel,
) : () -> Unit {
        override fun invoke() {
            viewModel.dismissSleepTimerExpiredPrompt()
        }
    }
