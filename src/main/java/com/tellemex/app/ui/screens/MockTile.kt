/*
 * File-private tile model that pairs title and subtitle text with an icon.
 */
package com.tellemex.app.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

private data class MockTile(
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
)
