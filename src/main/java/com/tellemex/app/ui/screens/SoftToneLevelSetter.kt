/*
 * Hands each soft-tone level unchanged to the player view model's setter.
 */
package com.tellemex.app.ui.screens

internal class SoftToneLevelSetter(
    private val viewModel: PlayerViewModel
) : (Float) -> Unit {
    override fun invoke(level: Float) {
        viewModel.setSoftToneLevel(level)
    }
}
