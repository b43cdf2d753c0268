/*
 * Builds user-facing text for summaries, dog states and distances. Hunt info becomes "Hunt: "
 * followed by a long-form date or the no-data label. A main handheld source is looked up by unit
 * id through the registered device DAO to get its product name, while a user-provided source
 * returns its own text. Distances are formatted with a display unit chosen from the
 * distance-system preference and the length itself.
 */
package ui.stringformat

import android.content.res.Resources
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetState
import app.bearing.format.DistanceFormatter
import app.bearing.format.chooseDisplayUnit
import app.map.DistanceFormatter as DistanceLabelFormatter
import explore.summary.SummaryGenerator
import app.units.UnitPreferences

class LanviMexStringFormatterImpl(
    private val resources: Resources,
    private val dateFormatter: DateFormatter,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val distanceFormatter: DistanceFormatter,
    private val unitsSettingsRepository: UnitPreferences
) : SummaryGenerator, DistanceLabelFormatter {
    override suspend fun summarizeInfo(info: SummaryGenerator.SummaryInfo): String {
        return when (info) {
            is SummaryGenerator.SummaryInfo.Hunt -> {
                // A null start time falls back to the no-data resource string, so the summary
                // always has a value after the prefix.
                val formattedDate = info.startTime?.let(dateFormatter::formatDateLong)
                    ?: resources.getString(R.string.info_field_value_no_data)
                "Hunt: $formattedDate"
            }
        }
    }

    override suspend fun summarizeSource(source: SummaryGenerator.SummarySource): String? {
        return when (source) {
            is SummaryGenerator.SummarySource.MainHandheld -> {
                // Gives null when the lookup finds no registered device for this unit id.
                registeredDeviceDao.fetchRegisteredDevice(source.unitId)?.productName
            }
            is SummaryGenerator.SummarySource.UserProvided -> source.summary
        }
    }

    /**
     * A null state, or any state not listed below, shows the no-data label.
     */
    fun dogStateLabel(assetState: AssetState?): String {
        return when (assetState) {
            AssetState.SITTING -> resources.getString(R.string.label_dog_state_sitting)
            AssetState.MOVING -> resources.getString(R.string.label_dog_state_moving)
            AssetState.POINTED -> resources.getString(R.string.label_dog_state_pointing)
            AssetState.TREED -> resources.getString(R.string.label_dog_state_treed)
            AssetState.BARKING -> resources.getString(R.string.label_dog_state_barking)
            else -> resources.getString(R.string.info_field_value_no_data)
        }
    }

    /**
     * The preference is read on each call, and the unit is picked per length, so different lengths
     * may be shown in different units.
     */
    override fun formatDistance(length: Double): String =
        distanceFormatter.formatWithUnitName(
            length,
            unitsSettingsRepository.distanceSystemPreference.get().chooseDisplayUnit(length)
        )
}
