/*
 * Describes one navigable library entry with its display title, icon and route.
 */
package com.tellemex.app.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

internal data class LibraryListItem(
    val id: String,
    val title: String,
    val icon: ImageVector,
    val route: String,
)
