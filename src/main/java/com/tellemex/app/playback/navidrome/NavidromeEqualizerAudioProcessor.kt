/*
 * Applies a per-band equalizer to 16-bit PCM inside media3's audio pipeline. updateSettings stores
 * a snapshot in a volatile field. queueInput compares that snapshot with the one the filters were
 * last built from, and rebuilds the coefficients and history only when the two differ. Each sample
 * then runs through the active bands in series, and the filter memory for each band and channel
 * carries over from one buffer to the next. Configure, flush and reset clear the applied snapshot,
 * so the next buffer builds filters for the current format and settings.
 */
package com.tellemex.app.playback.navidrome

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.audio.AudioProcessor.AudioFormat
import androidx.media3.common.audio.AudioProcessor.UnhandledAudioFormatException
import androidx.media3.common.audio.BaseAudioProcessor
import androidx.media3.common.util.UnstableApi
import java.nio.ByteBuffer
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * The Navidrome player's graphic equalizer: one peaking filter per band on 16-bit PCM. New
 * settings take effect with the next buffer; disabled or flat, audio passes unchanged.
 */
@OptIn(UnstableApi::class)
class NavidromeEqualizerAudioProcessor : BaseAudioProcessor() {
    @Volatile private var requested = NavidromePlayerController.NavidromeEqualizerSettingsSnapshot(false, emptyList())
    /**
     * The settings the current coefficients were built from, compared by data-class equality. Null
     * forces a rebuild on the next buffer.
     */
    private var applied: NavidromePlayerController.NavidromeEqualizerSettingsSnapshot? = null
    /**
     * One row per active band: b0, b1, b2, a1 and a2, each divided by a0. An empty array means
     * audio passes through.
     */
    private var coefficients = emptyArray<DoubleArray>()
    /**
     * Four values per band and channel, at index band * channels + channel: the last two inputs,
     * then the last two outputs.
     */
    private var history = emptyArray<DoubleArray>()

    /** The gains (dB) the audio now goes through, one per band; empty while disabled. */
    val appliedBandLevelsDb: List<Float>
        get() = requested.takeIf { it.enabled }?.bandLevelsDb.orEmpty()

    /**
     * Takes effect at the start of the next queueInput call. Audio already queued keeps the old
     * filters.
     */
    fun updateSettings(enabled: Boolean, bandLevelsDb: List<Float>) {
        requested = NavidromePlayerController.NavidromeEqualizerSettingsSnapshot(enabled, bandLevelsDb)
    }

    /**
     * Rejects every encoding except 16-bit PCM and passes the format through unchanged. Clearing
     * applied makes the next buffer rebuild the filters for the new sample rate and channel count.
     */
    override fun onConfigure(inputAudioFormat: AudioFormat): AudioFormat {
        if (inputAudioFormat.encoding != C.ENCODING_PCM_16BIT) throw UnhandledAudioFormatException(inputAudioFormat)
        applied = null
        return inputAudioFormat
    }

    /**
     * Consumes the whole input into an output buffer of the same size, then flips it for reading.
     * Samples are read as interleaved shorts while the channel counter cycles from 0 to
     * channels-1. Each band's output is the next band's input. The result is rounded and clamped
     * to the 16-bit range, so 40000.4 becomes 32767.
     */
    override fun queueInput(inputBuffer: ByteBuffer) {
        val size = inputBuffer.remaining()
        if (size == 0) return
        val output = replaceOutputBuffer(size)
        val settings = requested
        // Settings are picked up only here, between buffers, so one buffer is never split across
        // two filter sets.
        if (settings != applied) prepareFilters(settings)
        // Disabled, flat, or every band at or above Nyquist: the bytes are copied unchanged.
        if (coefficients.isEmpty()) {
            output.put(inputBuffer)
        } else {
            val channels = inputAudioFormat.channelCount
            var channel = 0
            while (inputBuffer.remaining() >= 2) {
                var sample = inputBuffer.getShort().toDouble()
                for (band in coefficients.indices) {
                    val c = coefficients[band]
                    val h = history[band * channels + channel]
                    val y = c[0] * sample + c[1] * h[0] + c[2] * h[1] - c[3] * h[2] - c[4] * h[3]
                    // Each older slot is overwritten before the newer one takes the new value, so
                    // no history is lost.
                    h[1] = h[0]; h[0] = sample; h[3] = h[2]; h[2] = y
                    sample = y
                }
                output.putShort(sample.roundToInt().coerceIn(-32_768, 32_767).toShort())
                channel = (channel + 1) % channels
            }
        }
        output.flip()
    }

    /**
     * Zeroes the filter memory so output after a seek carries nothing from the old position.
     * Clearing applied rebuilds from the current settings.
     */
    override fun onFlush() {
        applied = null
        history.forEach { it.fill(0.0) }
    }

    /**
     * Drops all filters and history. A buffer arriving after reset rebuilds them from whatever
     * format is configured next.
     */
    override fun onReset() {
        applied = null
        coefficients = emptyArray()
        history = emptyArray()
    }

    // RBJ peaking filters, normalised by a0: b0, b1, b2, a1, a2. Bands above Nyquist are skipped.
    private fun prepareFilters(settings: NavidromePlayerController.NavidromeEqualizerSettingsSnapshot) {
        val rate = inputAudioFormat.sampleRate.toDouble()
        val levels = if (settings.enabled) settings.bandLevelsDb else emptyList()
        // Keeps a band only when its centre lies below half the sample rate and its gain differs
        // from 0 by more than 0.01 dB; a missing level counts as 0. At 22050 Hz the 16 kHz band is
        // dropped, because 16000 is not below 11025.
        coefficients = BAND_FREQUENCIES_HZ.indices
            .filter { BAND_FREQUENCIES_HZ[it] < rate / 2 && abs(levels.getOrElse(it) { 0f }) > 0.01f }
            .map { band ->
                val a = 10.0.pow(levels[band] / 40.0)
                // The gain factor above is 10^(dB/40), so +6 dB gives about 1.413. w0 is the
                // centre frequency in radians per sample: 1 kHz at 48 kHz gives about 0.131.
                val w0 = 2 * PI * BAND_FREQUENCIES_HZ[band] / rate
                // Every band uses the same Q of 1.41, so bandwidth in octaves is equal across
                // bands.
                val alpha = sin(w0) / (2 * BAND_Q)
                val a0 = 1 + alpha / a
                // b1 and a1 are equal for a peaking filter; the gain only changes b0, b2 and a2.
                doubleArrayOf((1 + alpha * a) / a0, -2 * cos(w0) / a0, (1 - alpha * a) / a0, -2 * cos(w0) / a0, (1 - alpha / a) / a0)
            }
            .toTypedArray()
        // Fresh, zeroed history, so a rebuild restarts every filter from silence.
        history = Array(coefficients.size * inputAudioFormat.channelCount.coerceAtLeast(1)) { DoubleArray(4) }
        applied = settings
    }

    companion object {
        /** Centre frequencies of the ten bands of a profile. */
        val BAND_FREQUENCIES_HZ = doubleArrayOf(31.0, 62.0, 125.0, 250.0, 500.0, 1_000.0, 2_000.0, 4_000.0, 8_000.0, 16_000.0)
        private const val BAND_Q = 1.41
    }
}
