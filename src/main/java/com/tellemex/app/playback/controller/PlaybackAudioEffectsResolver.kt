/*
 * Maps 0–1 effect settings to level values: one boost gain, and per-band cuts that deepen toward
 * the top band.
 */
package com.tellemex.app.playback.controller

/**
 * Clamps to 0..1 and scales to 0..1800 mB; for example, 0.5 gives 900.
 */
internal fun resolveBoostGainMb(boostLevel: Float): Int =
    (boostLevel.coerceIn(0f, 1f) * 1800f)
        .toInt()
        .coerceIn(0, 2_000)

// Attenuates the upper bands progressively, starting at 35% of the band range.
internal fun resolveSoftToneBandLevel(
    softToneLevel: Float,
    bandIndex: Int,
    bandCount: Int,
    minLevelMb: Int,
    maxLevelMb: Int
): Short {
    val normalizedCenter = ((if (bandCount <= 1) {
        0f
    } else {
        bandIndex.coerceIn(0, bandCount - 1).toFloat() / (bandCount - 1).toFloat()
    }) - 0.35f) / 0.65f
    val highFrequencyMask = normalizedCenter.coerceIn(0f, 1f)
    val appliedAttenuationMb =
        (softToneLevel.coerceIn(0f, 1f) * highFrequencyMask * 900f).toInt()
    // With five bands at full level, band 4 gives -900, band 2 about -207, and bands 0 and 1 give
    // 0, before the final clamp to the min/max range.
    return (0 - appliedAttenuationMb).coerceIn(minLevelMb, maxLevelMb).toShort()
}
