/*
 * Pairs a genre's name with a count of items for display.
 */
package com.tellemex.app.ui.screens

data class GenreSummary(
    val name: String,
    val count: Int,
)
