/*
 * Builds the navigation actions that leave the line edit screen. Three actions carry no arguments;
 * the line details action packs its values into a Bundle.
 */
package app.courseedit

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.garmin.android.apps.explore.R

class CourseEditFragmentDirections private constructor() {
    private data class ActionLineEditToLineDetails(
        val uuid: String,
        val lineType: String?,
        val newLine: Boolean
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_lineEdit_to_lineDetails

        /**
         * Each read builds a new Bundle with keys uuid, lineType and newLine; lineType may be
         * stored as null.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("uuid", uuid)
            result.putString("lineType", lineType)
            result.putBoolean("newLine", newLine)
            return result
        }
    }

    companion object Actions {
        fun actionLineEditToCourseEditHelp(): NavDirections =
            ActionOnlyNavDirections(R.id.action_lineEdit_to_courseEditHelp)

        fun actionLineEditToLineDetails(
            uuid: String,
            lineType: String?,
            newLine: Boolean
        ): NavDirections =
            ActionLineEditToLineDetails(uuid, lineType, newLine)

        fun actionLineEditToMapLayers(): NavDirections =
            ActionOnlyNavDirections(R.id.action_lineEdit_to_mapLayers)

        fun actionLineEditToNorsaLioSearch(): NavDirections =
            ActionOnlyNavDirections(R.id.action_lineEdit_to_norsaLioSearch)
    }
}
