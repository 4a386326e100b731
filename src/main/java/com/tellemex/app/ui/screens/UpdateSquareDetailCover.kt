/*
 * Sets the saved square-like flag from the cover aspect ratio once both intrinsic dimensions are
 * known; otherwise the flag is left unchanged.
 */
package com.tellemex.app.ui.screens

import androidx.compose.runtime.MutableState

internal class UpdateSquareDetailCover(
    private val detailCoverIntrinsicWidth: Int?,
    private val detailCoverIntrinsicHeight: Int?,
    private val detailCoverAspectRatio: Float,
    private val savedIsSquareLikeDetailCover: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        if (detailCoverIntrinsicWidth == null || detailCoverIntrinsicHeight == null) {
            return
        }
        // For example, a ratio of 1.02 gives true and 0.95 gives false.
        savedIsSquareLikeDetailCover.value = detailCoverAspectRatio >= 0.97f && detailCoverAspectRatio <= 1.03f
    }
}
