/*
 * Single activity that draws edge to edge and hosts the Compose UI rooted at TelleMexApp, after
 * Hilt injects it in its base class.
 */
package com.tellemex.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.tellemex.app.ui.TelleMexApp
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { TelleMexApp() }
    }
}
