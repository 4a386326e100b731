/*
 * Bundles six independently typed values into one data class with equality, copy and
 * destructuring.
 */
package com.tellemex.app.ui.screens.navidrome

internal data class Sextuple<A, B, C, D, E, F>(
    val session: A,
    val servers: B,
    val preferences: C,
    val connectionStatus: D,
    val endpointHealth: E,
    val sixth: F,
)
