/*
 * Lists three theme mode values, with ordinals fixed by declaration order.
 */
package com.tellemex.app.ui.theme

enum class AppThemeMode {
    FollowSystem,
    Light,
    Dark,
}
