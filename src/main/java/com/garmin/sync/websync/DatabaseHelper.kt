package com.garmin.sync.websync

import android.text.format.DateUtils
import com.garmin.explore.sync.websync.SyncDataComparision
import com.garmin.explore.sync.websync.SyncDigestComparison
import java.util.Date

object DatabaseHelper {

    /**
     * Compare our data versus theirs
     *
     * @param theirTimestamp This is their timestamp
     * @param theirDerived Whether their data is derived
     * @param ourTimestamp This is our timestamp
     * @param ourDerived Whether our data is derived
     * @return A SyncDigestComparison object describing the action to take
     */
    fun makeDigestComparison(
        theirTimestamp: Date?,
        theirDerived: Boolean,
        ourTimestamp: Date?,
        ourDerived: Boolean
    ): SyncDigestComparison {
        // When both dates exist, the newer side wins at whole-second precision. On a tie, their
        // non-derived data replaces our derived data.
        val action = if (ourTimestamp != null && theirTimestamp != null) {
            val result = compareSecondsTo(ourTimestamp, theirTimestamp)

            when {
                result < 0 -> SyncDigestComparison.Action.REQUEST_THEIRS
                result > 0 -> SyncDigestComparison.Action.BUMP_TRANSACTION_ID
                result == 0 && !theirDerived && ourDerived -> SyncDigestComparison.Action.REQUEST_THEIRS
                else -> SyncDigestComparison.Action.IGNORE
            }
        }
        else if (theirTimestamp != null && ourTimestamp == null) {
            SyncDigestComparison.Action.REQUEST_THEIRS
        }
        else SyncDigestComparison.Action.IGNORE

        return SyncDigestComparison(theirTimestamp, ourTimestamp, action)
    }

    // Compares two dates at whole-second precision
    private fun compareSecondsTo(first: Date, second: Date): Int {
        // Integer division drops the milliseconds, so 12:00:00.100 and 12:00:00.900 compare as
        // equal.
        val firstTime = first.time / DateUtils.SECOND_IN_MILLIS
        val secondTime = second.time / DateUtils.SECOND_IN_MILLIS
        return when {
            firstTime < secondTime -> -1
            firstTime == secondTime -> 0
            else -> 1
        }
    }

    /**
     * Compare our data versus theirs
     *
     * @param theirTimestamp This is their timestamp
     * @param theirDerived Whether their data is derived
     * @param ourTimestamp This is our timestamp
     * @param ourDerived Whether our data is derived
     * @return A SyncDataComparision object describing the action to take
     */
    fun makeDataComparision(
        theirTimestamp: Date,
        theirDerived: Boolean,
        ourTimestamp: Date?,
        ourDerived: Boolean
    ): SyncDataComparision {
        // A missing local timestamp always means UPDATE. Unlike the digest comparison, ours being
        // newer gives IGNORE rather than a transaction id bump.
        val action = if (ourTimestamp != null) {
            val result: Int = compareSecondsTo(ourTimestamp, theirTimestamp)

            when {
                result < 0 -> SyncDataComparision.Action.UPDATE
                result == 0 && !theirDerived && ourDerived -> SyncDataComparision.Action.UPDATE
                else -> SyncDataComparision.Action.IGNORE
            }
        } else SyncDataComparision.Action.UPDATE

        return SyncDataComparision(theirTimestamp, ourTimestamp, action)
    }
}
