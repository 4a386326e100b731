/*
 * File-private set of three layout variants for the player's bottom tools.
 */
package com.tellemex.app.ui.screens

private enum class PlayerBottomToolsStyle {
    Flat,
    FloatingChips,
    SlimStrip;

    companion object
}
