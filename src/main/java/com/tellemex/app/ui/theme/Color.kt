/*
 * Defines fixed Compose colors as top-level values: an unprefixed set and a Dark-prefixed set.
 */
package com.tellemex.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each literal reads as 0xAARRGGBB, so the leading FF makes every color here fully opaque.
 */
val TelleMexPrimary = Color(0xFF17181D)

val TelleMexOnPrimary = Color(0xFFFFFFFF)

val TelleMexSecondary = Color(0xFF8D8D93)

val TelleMexOnSecondary = Color(0xFF111111)

val TelleMexBackground = Color(0xFFF3F3F6)

val TelleMexOnBackground = Color(0xFF151515)

val TelleMexSurface = Color(0xFFFFFFFF)

val TelleMexOnSurface = Color(0xFF171717)

val TelleMexSurfaceVariant = Color(0xFFE9E9EE)

val TelleMexOnSurfaceVariant = Color(0xFF6E6F77)

val TelleMexOutline = Color(0xFFD7D7DE)

/**
 * Dark colors mirror the unprefixed role names, but primary and secondary have no dark
 * counterpart.
 */
val TelleMexDarkBackground = Color(0xFF121315)

val TelleMexDarkOnBackground = Color(0xFFE7E8EB)

val TelleMexDarkSurface = Color(0xFF1A1C20)

val TelleMexDarkOnSurface = Color(0xFFE9EAEE)

val TelleMexDarkSurfaceVariant = Color(0xFF2A2D33)

val TelleMexDarkOnSurfaceVariant = Color(0xFFB9BCC4)

val TelleMexDarkOutline = Color(0xFF41454E)
