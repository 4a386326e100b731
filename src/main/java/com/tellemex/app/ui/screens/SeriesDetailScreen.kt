package com.tellemex.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The Series page; shows its title until its own issue fills it. */
@Composable
fun SeriesDetailScreen(
    onBack: () -> Unit,
    onOpenBook: (String) -> Unit,
    onOpenSubseries: (seriesName: String, subseriesName: String?) -> Unit,
    onOpenPlayer: () -> Unit,
) {
    Text("Series")
}
