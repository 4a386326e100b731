package com.tellemex.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Navidrome app from MainActivity's start against the host (stubs/navidrome-host.sh). */
@RunWith(RobolectricTestRunner::class)
class NavidromeFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitForText(text: String) = NavidromeSignIn.waitFor(compose, text) { NavidromeSignIn.exists(compose, hasText(text)) }

    @Test
    fun signingInLandsOnTheHomeWithTheHostsAlbumsAndArtists() {
        ActivityScenario.launch(MainActivity::class.java).use {
            NavidromeSignIn.signIn(compose, baseUrl)
            waitForText("First Light")
            waitForText("Aurora Tones")
        }
    }

    companion object {
        private val hostDir = File("target/navidrome-host-flow")
        private lateinit var baseUrl: String

        @BeforeClass @JvmStatic
        fun startHost() { baseUrl = NavidromeSignIn.startHost(hostDir) }

        @AfterClass @JvmStatic
        fun stopHost() = NavidromeSignIn.stopHost(hostDir)
    }
}
