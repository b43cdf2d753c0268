/*
 * Each value is formatted by the chart formatter with its unit and then wrapped as a string data
 * field. The order of the result comes from the list literal alone.
 */
package app.elevation

import android.content.res.Resources
import ui.details.DataFieldAdapterModel
import ui.details.DataFieldAdapterModel.FieldId
import ui.details.DataFieldModelData

/**
 * Turns the selected point of the elevation profile and the profile's stats into detail fields.
 */
class ElevationProfileAdapter(
    private val formatter: ElevationProfileChartFormatter,
    private val resources: Resources,
) {

    /**
     * There are always four fields, in this order: the selected point's elevation, distance and
     * climbing elevation, then the profile's maximum elevation. The distance unit follows the
     * total distance that the formatter was last given.
     */
    fun createDataFields(
        values: ElevationProfileValueDataModel,
        stats: ElevationProfileDataStats,
    ): List<DataFieldAdapterModel> = listOf(
        field(FieldId.Elevation, formatter.formatElevation(values.elevation, true)),
        field(FieldId.Distance, formatter.formatDistance(values.distance, true)),
        field(FieldId.ClimbingElevation, formatter.formatElevation(values.climbingElevation, true)),
        field(FieldId.MaxElevation, formatter.formatElevation(stats.maxElevation, true)),
    )

    /**
     * Only formatted text goes into a field, so the fields hold no raw numbers.
     */
    private fun field(fieldId: FieldId, text: String) =
        DataFieldAdapterModel(fieldId, DataFieldModelData.StringData(text))
}
