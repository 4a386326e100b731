/*
 * Stored band lists may have any length or hold bad values; effectiveBandLevelsDb normalizes them.
 * Example: [3, NaN, 20] gives 3, 0, 12, then seven zeros.
 */
package com.tellemex.app.core.model

/**
 * A named set of gains for the Navidrome player's graphic equalizer, one per band in dB.
 */
data class NavidromeEqualizerProfile(
    val id: String,
    val name: String,
    val bandLevelsDb: List<Float>,
) {
    /** Exactly [BAND_COUNT] levels: missing bands are flat, extra ones dropped, each within ±[MAX_LEVEL_DB]. */
    fun effectiveBandLevelsDb(): List<Float> =
        List(BAND_COUNT) { index ->
            bandLevelsDb.getOrNull(index)?.takeIf { it.isFinite() }?.coerceIn(-MAX_LEVEL_DB, MAX_LEVEL_DB) ?: 0f
        }

    companion object {
        const val BAND_COUNT = 10
        const val MAX_LEVEL_DB = 12f
    }
}
