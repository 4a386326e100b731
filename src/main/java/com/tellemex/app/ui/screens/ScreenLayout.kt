/*
 * Declares one internal horizontal padding constant of 18 dp for screen layouts.
 */
package com.tellemex.app.ui.screens

import androidx.compose.ui.unit.dp

internal val AppScreenHorizontalPadding = 18.dp
