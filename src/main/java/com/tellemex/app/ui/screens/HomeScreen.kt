package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Home page; shows its title until its own issue fills it. */
@Composable
fun HomeScreen(
    onRouteClick: (String) -> Unit,
    onBookClick: (String) -> Unit,
    onSeriesClick: (String) -> Unit,
    onAuthorClick: (String) -> Unit,
    onRouteSelected: (String) -> Unit,
    onSearchSubmit: (String?) -> Unit,
) {
    Text("Home")
}
