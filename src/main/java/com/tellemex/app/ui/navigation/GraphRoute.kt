/*
 * Holds the string route names used to register and navigate to the app's nested navigation
 * graphs.
 */
package com.tellemex.app.ui.navigation

object GraphRoute {
    const val BACKEND_SELECTOR = "backend_selector"
    const val AUTH = "auth_graph"
    const val NAVIDROME_AUTH = "navidrome_auth"
    const val MAIN = "main_graph"
    const val NAVIDROME = "navidrome_graph"
}
