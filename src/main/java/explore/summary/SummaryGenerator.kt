package explore.summary

import device.unit.UnitId
import java.util.Date

/**
 * Generator for summaries of different types of Explore Library data.
 */
interface SummaryGenerator {
    /**
     * Create a summary based on some information.
     *
     * @param summaryInfo Data passed to the generator so that it can create a summary.
     */
    suspend fun summarizeInfo(summaryInfo: SummaryInfo): String

    /**
     * Create a text summary describing the source.
     *
     * @param summarySource Information about the source of the activity.
     */
    suspend fun summarizeSource(summarySource: SummarySource): String?

    /**
     * Items used to create meaningful summaries.
     */
    sealed class SummaryInfo {
        /**
         * Information to be used to summarize a hunt.
         *
         * @param startTime Time the hunt was started.
         */
        data class Hunt(
            val startTime: Date?
        ) : SummaryInfo()
    }

    /**
     * Source of the data.
     */
    sealed class SummarySource {
        /**
         * Source described by a user provided summary.
         *
         * @param summary Summary describing the source of the data, if any.
         */
        data class UserProvided(val summary: String?) : SummarySource()

        /**
         * Data from the main handheld.
         *
         * @param unitId Unit ID of the handheld.
         */
        data class MainHandheld(val unitId: UnitId) : SummarySource()
    }
}
