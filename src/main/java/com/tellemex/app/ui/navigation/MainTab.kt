/*
 * Lists the shell's tab routes and maps a current route back to its tab for selection.
 */
package com.tellemex.app.ui.navigation

/** The main shell's tabs; Settings has its own route apart from the "main/settings" page. */
enum class MainTab(val route: String) {
    Home("main/home"),
    Browse("main/browse"),
    Search("main/search"),
    Downloads("main/downloads"),
    Settings("main/settings_tab");

    /**
     * fromRoute("main/settings") returns Home, because the Settings tab's route is
     * main/settings_tab.
     */
    companion object {
        /** The tab whose route is shown; any other route keeps Home selected. */
        fun fromRoute(route: String?): MainTab = entries.firstOrNull { it.route == route } ?: Home
    }
}
