/*
 * Checks that AppAppearanceViewModel resolves the theme mode and the Material Design switch per
 * backend. Navidrome uses its own settings, while Audiobookshelf and no backend fall back to the
 * app-wide ones. The setter takes effect asynchronously, so the test waits on uiState before
 * asserting.
 */
package com.tellemex.app.ui.screens

import com.tellemex.app.core.datastore.newSessionPreferences
import com.tellemex.app.core.model.BackendProvider
import com.tellemex.app.ui.navigation.awaitValue
import com.tellemex.app.ui.theme.AppThemeMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppAppearanceViewModelTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun themeAndMaterialDesignFollowTheSelectedBackend() = runBlocking {
        val preferences = newSessionPreferences(folder.root)
        preferences.setAppThemeMode("Dark")
        preferences.setNavidromeThemeMode("Light")
        val model = AppAppearanceViewModel(preferences)

        model.setNavidromeMaterialDesignEnabled(true)
        val state = model.uiState.awaitValue { it.materialDesignEnabled }
        assertEquals(AppThemeMode.Dark, state.themeModeForBackend(BackendProvider.AUDIOBOOKSHELF))
        assertEquals(AppThemeMode.Dark, state.themeModeForBackend(null))
        assertEquals(AppThemeMode.Light, state.themeModeForBackend(BackendProvider.NAVIDROME))
        assertTrue(state.materialDesignEnabledForBackend(BackendProvider.NAVIDROME))
        assertFalse(state.materialDesignEnabledForBackend(BackendProvider.AUDIOBOOKSHELF))
        // The switch is also written to preferences under the Navidrome key, not only held in the
        // view model's state.
        assertTrue(preferences.state.first().navidromeMaterialDesignEnabled)
    }
}
