/*
 * Forwards each boost level it receives, unchanged, to the player view model's setter.
 */
package com.tellemex.app.ui.screens

internal class BoostLevelSetter(
    private val viewModel: PlayerViewModel
) : (Float) -> Unit {
    override fun invoke(level: Float) {
        viewModel.setBoostLevel(level)
    }
}
