/*
 * Orders search candidates by descending score: the arguments are swapped, so a candidate scoring
 * 9 sorts before one scoring 3.
 */
package com.tellemex.app.androidauto

import java.util.Comparator

import kotlin.comparisons.compareValues

internal class SearchBrowseCandidateScoreComparator : Comparator<TelleMexCarMediaService.SearchBrowseCandidate> {
    override fun compare(a: TelleMexCarMediaService.SearchBrowseCandidate?, b: TelleMexCarMediaService.SearchBrowseCandidate?): Int = compareValues(b!!.score, a!!.score)
}
