package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Series page; shows its title until its own issue fills it. */
@Composable
fun SeriesBrowseScreen(
    onOpenSeries: (seriesName: String, seriesId: String) -> Unit,
    onBack: () -> Unit,
    onOpenDrawer: (() -> Unit)?,
) {
    Text("Series")
}
