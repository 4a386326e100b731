/*
 * Holds the version name shown in an upgrade message prompt.
 */
package com.tellemex.app.ui

data class UpgradeMessagePrompt(
    val versionName: String,
)
