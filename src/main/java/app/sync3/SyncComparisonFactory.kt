package app.sync3

import com.garmin.explore.sync.websync.SyncDataComparision
import com.garmin.explore.sync.websync.SyncDigestComparison
import java.util.Date

/**
 * Factory that handles all date and data comparison to determine update or ignore behavior.
 */
object SyncComparisonFactory {

    /**
     * Milliseconds are dropped before comparing, so 1000 ms and 1999 ms both become 1 second and
     * compare equal.
     */
    fun compareTimestamps(d1: Date, d2: Date): Int {
        val s1 = d1.toEpochSeconds()
        val s2 = d2.toEpochSeconds()
        return s1.compareTo(s2)
    }

    /**
     * Integer division truncates toward zero, so pre-1970 dates round up: -1500 ms becomes -1, not
     * -2.
     */
    private fun Date.toEpochSeconds(): Long = time / 1000

    fun createDataComparison(
        theirEditDate: Date,
        theirDerived: Boolean,
        ourEditDate: Date?,
        ourDerived: Boolean
    ): SyncDataComparision {
        // compareDataEditDate takes the derived flags first and the dates after, unlike this
        // method's parameter order.
        val action = compareDataEditDate(theirDerived, ourDerived, theirEditDate, ourEditDate)
        return SyncDataComparision(theirEditDate, ourEditDate, action)
    }

    /**
     * Both comparisons work on whole seconds.
     *
     * 1. [compareDataEditDate] compares both timestamps and the action can be UPDATE or IGNORE.
     * 2. [compareDigestEditDate] also compares timestamps and the action can be REQUEST_THEIRS,
     *    BUMP_TRANSACTION_ID or IGNORE.
     *
     * For data (compareDataEditDate):
     * - update local if their entity edit date is later than ours
     * - update if timestamps are the same and ours is derived but theirs is not
     * - if local item doesn't exist it's new so we'll always want to update.
     */
    fun compareDataEditDate(
        derived: Boolean,
        localDerived: Boolean,
        date: Date,
        localDate: Date?
    ): SyncDataComparision.Action {
        // A null local date means no local item exists, so the remote one is always applied.
        return localDate?.let { local ->
            when {
                compareTimestamps(local, date) < 0 -> SyncDataComparision.Action.UPDATE
                // On equal seconds, a non-derived remote replaces a derived local copy; every
                // other tie is ignored.
                compareTimestamps(local, date) == 0 && !derived && localDerived -> SyncDataComparision.Action.UPDATE
                else -> SyncDataComparision.Action.IGNORE
            }
        } ?: SyncDataComparision.Action.UPDATE
    }

    /**
     * This operation compares timestamps and returns an action indicating whether to:
     * - bump the transaction id.
     * - or to request their item
     *
     * For digest (compareDigestEditDate):
     * - if local item doesn't exist and theirs has an edit date, we'll request theirs.
     */
    fun createDigestComparison(
        theirEditDate: Date?,
        theirDerived: Boolean,
        ourEditDate: Date?,
        ourDerived: Boolean
    ): SyncDigestComparison {
        val action = compareDigestEditDate(theirDerived, ourDerived, theirEditDate, ourEditDate)
        return SyncDigestComparison(theirEditDate, ourEditDate, action)
    }

    fun compareDigestEditDate(
        derived: Boolean,
        localDerived: Boolean,
        date: Date?,
        localDate: Date?
    ): SyncDigestComparison.Action {
        // Without a remote date there is nothing to request, so the result is IGNORE whatever the
        // local date is.
        return localDate?.let { local ->
            date?.let { d ->
                when {
                    compareTimestamps(local, d) < 0 -> SyncDigestComparison.Action.REQUEST_THEIRS
                    // The local copy is newer, so the transaction id is bumped instead of fetching
                    // theirs.
                    compareTimestamps(local, d) > 0 -> SyncDigestComparison.Action.BUMP_TRANSACTION_ID
                    compareTimestamps(local, d) == 0 && !derived && localDerived -> SyncDigestComparison.Action.REQUEST_THEIRS
                    else -> SyncDigestComparison.Action.IGNORE
                }
            } ?: SyncDigestComparison.Action.IGNORE
        } ?: if (date != null) SyncDigestComparison.Action.REQUEST_THEIRS else SyncDigestComparison.Action.IGNORE
    }

}
