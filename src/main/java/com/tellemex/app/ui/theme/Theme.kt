/*
 * Chooses the app's Material colour scheme from the theme mode and the Material Design switch,
 * then wraps the content in MaterialTheme.
 */
package com.tellemex.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Colours not named here keep the defaults of lightColorScheme.
 */
private val TelleMexLightColors = lightColorScheme(
    primary = TelleMexPrimary,
    onPrimary = TelleMexOnPrimary,
    secondary = TelleMexSecondary,
    onSecondary = TelleMexOnSecondary,
    background = TelleMexBackground,
    onBackground = TelleMexOnBackground,
    surface = TelleMexSurface,
    onSurface = TelleMexOnSurface,
    surfaceVariant = TelleMexSurfaceVariant,
    onSurfaceVariant = TelleMexOnSurfaceVariant,
    outline = TelleMexOutline,
)

/**
 * The dark palette reuses its on-surface colour as primary and its background as on-primary.
 * Secondary and on-secondary are shared with the light palette.
 */
private val TelleMexDarkColors = darkColorScheme(
    primary = TelleMexDarkOnSurface,
    onPrimary = TelleMexDarkBackground,
    secondary = TelleMexSecondary,
    onSecondary = TelleMexOnSecondary,
    background = TelleMexDarkBackground,
    onBackground = TelleMexDarkOnBackground,
    surface = TelleMexDarkSurface,
    onSurface = TelleMexDarkOnSurface,
    surfaceVariant = TelleMexDarkSurfaceVariant,
    onSurfaceVariant = TelleMexDarkOnSurfaceVariant,
    outline = TelleMexDarkOutline,
)

/**
 * The app's own palette, or Material's baseline scheme when Material Design is enabled; dark
 * follows the device only in FollowSystem.
 */
@Composable
fun TelleMexTheme(
    themeMode: AppThemeMode,
    materialDesignEnabled: Boolean,
    content: @Composable () -> Unit,
) {
    val dark = when (themeMode) {
        // isSystemInDarkTheme is read only in this branch, so Light and Dark ignore the device
        // setting.
        AppThemeMode.FollowSystem -> isSystemInDarkTheme()
        AppThemeMode.Light -> false
        AppThemeMode.Dark -> true
    }
    val colorScheme = when {
        // With Material Design on, both custom palettes are ignored and the library's default
        // light or dark scheme is used instead.
        materialDesignEnabled -> if (dark) darkColorScheme() else lightColorScheme()
        dark -> TelleMexDarkColors
        else -> TelleMexLightColors
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
