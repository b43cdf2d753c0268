/*
 * Builds the rows of a details screen by appending DataFieldAdapterModel entries to a list the
 * caller supplies. Each add method turns a nullable raw value (a point, date, distance, address or
 * speed) into display text. It does this with one of the injected formatters and the unit, datum
 * and bearing settings given at construction, then tags the result with a fixed FieldId. When the
 * value or a needed setting is missing, the row either shows a shared "no data" string or is left
 * out, as decided by hideIfNoData. Rows land in the list in the order the add methods are called.
 */
package app.details

import android.content.Context
import android.content.res.Resources
import app.bearing.format.BearingFormatter
import app.bearing.format.CoordinateFormatter
import app.bearing.format.DistanceFormatter
import app.bearing.format.DurationFormatter
import app.bearing.format.ElevationFormatter
import app.bearing.format.chooseDisplayUnit
import app.map2.toCompassBearing
import app.messages.AddressChipFormatter
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService.AssetState
import geo3.Bearing
import geo3.GeoPoint2dDegrees
import geo3.GeoUtils
import geo3.bearingBetween
import geo3.geoDistanceMeters
import geo3.toGeoDatum
import geomath.CompassReference
import java.util.Date
import measure.Angle
import measure.Distance
import measure.Duration
import app.activitysummary.Speed
import ui.collection.CollectionOrAllName
import ui.details.DataFieldAdapterModel
import ui.details.DataFieldAdapterModel.FieldId
import ui.details.DataFieldModelData
import ui.details.DataFieldModelData.ActionButtonData
import ui.details.DataFieldModelData.LineButtonData
import ui.details.DataFieldModelData.LineButtonData.LineButtonType
import ui.messages.models.AddressModel
import ui.messages.models.getFriendlyName
import ui.settings.units.BearingReference
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum
import ui.settings.units.DistanceSystem
import ui.stringformat.LanviMexStringFormatterImpl
import ui.stringformat.CollectionFormatter
import ui.stringformat.DateFormatter
import ui.stringformat.SpeedFormatter
import ui.stringformat.SpeedFormatter.SpeedDecimalFormat

/**
 * The shared list is appended to in place and never cleared. A null bearingReference,
 * coordinateFormat, datum or distanceSystem makes every row that depends on it take the
 * missing-data path.
 */
class DataFieldListBuilder(
    private val context: Context,
    private val resources: Resources,
    private val coordinateFormatter: CoordinateFormatter,
    private val elevationFormatter: ElevationFormatter,
    private val speedFormatter: SpeedFormatter,
    private val distanceFormatter: DistanceFormatter,
    private val bearingFormatter: BearingFormatter,
    private val dateFormatter: DateFormatter,
    private val collectionFormatter: CollectionFormatter,
    private val durationFormatter: DurationFormatter,
    private val addressListTextHelper: AddressChipFormatter,
    private val lanviMexStringFormatter: LanviMexStringFormatterImpl,
    private val bearingReference: BearingReference?,
    private val coordinateFormat: CoordinateFormat?,
    private val datum: Datum?,
    private val distanceSystem: DistanceSystem?,
    private val hideIfNoData: Boolean,
    private val list: ArrayList<DataFieldAdapterModel>) {
    /**
     * Built once, when the builder is constructed, from the string resource. The same instance is
     * reused for every missing row and as the placeholder payload of the end cap.
     */
    private val noDataValue = DataFieldModelData.StringData(resources.getString(R.string.info_field_value_no_data))
    /**
     * The colour passed on is always non-null and the colour filter is off, so the row falls back
     * to no data only when icon or name is null.
     */
    fun addIconWithDefaultColor(
        icon: Int?,
        name: String?,
        distanceAndLocation: String? = null,
    ) {
        addIconNameDistance(
            icon,
            context.getColor(R.color.app_window_background),
            name,
            distanceAndLocation,
            false,
        )
    }
    fun addActionButtons(
        primaryButtonType: ActionButtonData.ActionButtonType,
        shouldDisplaySecondaryButton: Boolean = false,
    ) {
        // Added unconditionally; hideIfNoData has no effect on action buttons.
        list.add(
            DataFieldAdapterModel(
                FieldId.ActionButtons,
                DataFieldModelData.ActionButtonData(primaryButtonType, shouldDisplaySecondaryButton),
            )
        )
    }
    /**
     * The bearing is measured from userLocation towards position. userDeclination may be null and
     * is handed to the formatter as is.
     */
    fun addBearing(position: GeoPoint2dDegrees?, userLocation: GeoPoint2dDegrees?, userDeclination: Angle?) {
        // The chain yields null unless userLocation, position and bearingReference are all
        // present. Note that takeIf binds only to noDataValue, so the result is the formatted
        // text, the placeholder, or null when hideIfNoData is true.
        val data = userLocation
            ?.takeIf { bearingReference != null && position != null }
            ?.let { it.bearingBetween(position!!) }
            ?.let { bearingFormatter.formatWithDeclination(it, userDeclination, bearingReference!!) }
            ?.run(DataFieldModelData::StringData)
            ?: noDataValue
            .takeIf { hideIfNoData.not() }
        if (data != null) {
            list.add(DataFieldAdapterModel(FieldId.Bearing, data))
        }
    }
    /**
     * A null list gives no data. An empty list is still sent to formatCollectionTitle, so whatever
     * title it returns for no collections is shown.
     */
    fun addCollections(collections: List<CollectionOrAllName>?) {
        (
            collections
                ?.run { collectionFormatter.formatCollectionTitle(context, this) }
                ?.run(DataFieldModelData::StringData)
                ?: noDataValue
                    .takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.Collections, this))
        }
    }
    /**
     * The hideIfNoData parameter shadows the class property and defaults to true. By default, a
     * missing or invalid location drops the button even when the builder would otherwise show
     * placeholders.
     */
    fun addCoordinateButton(location: GeoPoint2dDegrees?, hideIfNoData: Boolean = true) {
        val coordinateFormat = coordinateFormat
            ?.takeIf { datum != null && location != null && GeoUtils.isValid(location) }
            ?.let {
                // Both non-null assertions are covered by the takeIf above. The datum setting is
                // converted with toGeoDatum before formatting, and the text is then passed through
                // formatWhitespace.
                coordinateFormatter
                    .formatPoint(location!!, it, datum!!.toGeoDatum())
            }
            ?.run { DataFieldModelData.StringData(coordinateFormatter.formatWhitespace(this)) }
            ?: noDataValue
                .takeIf { hideIfNoData.not() }
        if (coordinateFormat != null) {
            list.add(DataFieldAdapterModel(FieldId.CoordinateButton, coordinateFormat))
        }
    }
    /**
     * Same checks as the coordinate button, but the text goes through formatNewline and the
     * class-level hideIfNoData decides the fallback.
     */
    fun addCoordinateDisplay(location: GeoPoint2dDegrees?) {
        val coordinateFormat = coordinateFormat
            ?.takeIf { datum != null && location != null && GeoUtils.isValid(location) }
            ?.let {
                coordinateFormatter
                    .formatPoint(location!!, it, datum!!.toGeoDatum())
            }
            ?.run { DataFieldModelData.StringData(coordinateFormatter.formatNewline(this)) }
            ?: noDataValue
                .takeIf { hideIfNoData.not() }

        if (coordinateFormat != null) {
            list.add(DataFieldAdapterModel(FieldId.CoordinateDisplay, coordinateFormat))
        }
    }
    /**
     * Same as addCoordinateDisplay except that it uses formatWhitespace and the full-width field
     * id.
     */
    fun addCoordinateDisplayFullWidth(location: GeoPoint2dDegrees?) {
        val coordinateFormat = coordinateFormat
            ?.takeIf { datum != null && location != null && GeoUtils.isValid(location) }
            ?.let {
                coordinateFormatter
                    .formatPoint(location!!, it, datum!!.toGeoDatum())
            }
            ?.run { DataFieldModelData.StringData(coordinateFormatter.formatWhitespace(this)) }
            ?: noDataValue
                .takeIf { hideIfNoData.not() }

        if (coordinateFormat != null) {
            list.add(DataFieldAdapterModel(FieldId.CoordinateDisplayFullWidth, coordinateFormat))
        }
    }
    /**
     * Always appends one row, since formatBearingInfoOrNoData receives null when either the
     * bearing or bearingReference is missing.
     */
    fun addHeading(bearing: Bearing?) {
        val compassBearing = bearingReference
            ?.takeIf { bearing != null }
            ?.let { bearing!!.toCompassBearing(it) }
        // This local deliberately reuses the name bearing, so from here on it refers to the
        // formatted row data, not the parameter.
        val bearing = bearingFormatter.formatBearingInfoOrNoData(compassBearing)
            .run(DataFieldModelData::StringData)
        // A course-referenced compass bearing is filed under Course. Every other reference, and
        // the null case, is filed under Heading.
        val fieldId = when (compassBearing?.compassReference) {
            CompassReference.Course -> FieldId.Course
            else -> FieldId.Heading
        }
        list.add(DataFieldAdapterModel(fieldId, bearing))
    }
    /**
     * The long date style is used, and a null date follows the usual no-data rule.
     */
    fun addCreatedDate(created: Date?) {
        (
            created
                ?.run {
                    DataFieldModelData.StringData(dateFormatter.formatLongWithStyle(created))
                }
                ?: noDataValue
                    .takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.CreatedDate, this))
        }
    }
    /**
     * addTimeStarted also appends a DateStarted row, so calling both methods produces two
     * DateStarted entries.
     */
    fun addDateStarted(dateTime: Date?) {
        (
            dateTime
                ?.run {
                    DataFieldModelData.StringData(dateFormatter.formatLongWithStyle(dateTime))
                }
                ?: noDataValue
                    .takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.DateStarted, this))
        }
    }
    /**
     * The name is shown verbatim; an empty string is not treated as missing.
     */
    fun addDevice(deviceName: String?) {
        (
            deviceName
                ?.run(DataFieldModelData::StringData)
                ?: noDataValue
                    .takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.Device, this))
        }
    }
    /**
     * Both the name and the icon string must be present, otherwise the row becomes the plain
     * no-data string rather than a DeviceIconAndName.
     */
    fun addDeviceNameWithIcon(deviceName: String?, deviceIcon: String?) {
        val deviceData = if (deviceName != null && deviceIcon != null) {
            DataFieldModelData.DeviceIconAndName(
                deviceName, deviceIcon
            )
        } else {
            noDataValue.takeIf { hideIfNoData.not() }
        }
        if (deviceData != null) {
            list.add(DataFieldAdapterModel(FieldId.DeviceNameWithIcon, deviceData))
        }
    }
    /**
     * The user location is passed as the start point and the map location as the end point; both
     * use the builder's distanceSystem.
     */
    fun addDistance(mapLocation: GeoPoint2dDegrees?, userLocation: GeoPoint2dDegrees?) {
        addDistanceField(FieldId.Distance, userLocation, mapLocation, distanceSystem)
    }
    fun addDistanceToStart(mapLocation: GeoPoint2dDegrees?, userLocation: GeoPoint2dDegrees?) {
        addDistanceField(FieldId.DistanceToStart, userLocation, mapLocation, distanceSystem)
    }
    /**
     * Public so that callers can supply their own field id and distance system. Both points must
     * be non-null and pass GeoUtils.isValid, otherwise the row takes the no-data path.
     */
    fun addDistanceField(
        fieldId: FieldId,
        startPoint: GeoPoint2dDegrees?,
        endPoint: GeoPoint2dDegrees?,
        distanceSystem: DistanceSystem?,
    ) {
        val data = distanceSystem
            ?.takeIf { startPoint != null && GeoUtils.isValid(startPoint) && endPoint != null && GeoUtils.isValid(endPoint) }
            ?.let { startPoint!!.geoDistanceMeters(endPoint!!).meters }
            ?.run {
                // Here distanceSystem is the parameter, non-null because the chain began from it.
                // The display unit is picked from the metre value, so the unit can differ from row
                // to row.
                val units = distanceSystem!!.chooseDisplayUnit(this)
                DataFieldModelData.StringData(distanceFormatter.formatWithUnitName(this, units))
            }
            ?: noDataValue.takeIf { hideIfNoData.not() }
        if (data != null) {
            list.add(DataFieldAdapterModel(fieldId, data))
        }
    }
    fun addDuration(duration: Duration?) {
        (
            duration
                ?.run {
                    // Seconds are scaled to milliseconds and truncated by toLong. For example,
                    // 90.5 s becomes 90500.0 and then 90500 ms, while 1.0004 s becomes 1000.4 and
                    // then 1000 ms.
                    val milliseconds = duration.seconds * 1000.0
                    val durationString = durationFormatter.formatHms(milliseconds.toLong())
                    DataFieldModelData.StringData(durationString)
                }
                ?: noDataValue.takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.Duration, this))
        }
    }
    /**
     * hideIfNoData defaults to true here and shadows the class flag. The elevation row also needs
     * distanceSystem, which formatWithUnit uses for the unit.
     */
    fun addElevationField(fieldId: FieldId, elevation: Distance?, hideIfNoData: Boolean = true) {
        (
            elevation
                ?.takeIf { distanceSystem != null }
                ?.run { meters }
                ?.let {
                    elevationFormatter.formatWithUnit(it, distanceSystem!!)
                }
                ?.run(DataFieldModelData::StringData)
                ?: noDataValue.takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(fieldId, this))
        }
    }
    /**
     * Forwards to addElevationField with the Elevation id and the caller's hiding choice.
     */
    fun addElevation(elevation: Distance?, hideIfNoData: Boolean = true) {
        addElevationField(FieldId.Elevation, elevation, hideIfNoData)
    }
    /**
     * Always appended. It carries noDataValue only because every entry needs a payload.
     */
    fun addEndCap() {
        list.add(DataFieldAdapterModel(FieldId.EndCap, noDataValue))
    }
    /**
     * Only the first address is shown. A null or empty list makes firstOrNull yield null, which
     * leads to the no-data path.
     */
    fun addFrom(from: List<AddressModel>?) {
        (
            from
                ?.firstOrNull()
                ?.run(AddressModel::getFriendlyName)
                ?.run(DataFieldModelData::StringData)
                ?: noDataValue
                    .takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.From, this))
        }
    }
    /**
     * The unit is chosen from the length in metres through distanceSystem, and the same metre
     * value is then formatted with that unit's name.
     */
    fun addLength(length: Distance?) {
        (
            length
                ?.takeIf { distanceSystem != null }
                ?.run {
                    val displayUnit = distanceSystem!!.chooseDisplayUnit(meters)
                    distanceFormatter.formatWithUnitName(meters, displayUnit)
                }
                ?.run(DataFieldModelData::StringData)
                ?: noDataValue
                    .takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.Length, this))
        }
    }
    /**
     * The full-width line button is never split; the half-span variant passes shouldSplit through.
     */
    fun addLineButton(buttonType: LineButtonType) {
        list.add(DataFieldAdapterModel(FieldId.LineButton, LineButtonData(buttonType, false)))
    }
    fun addLineButtonHalfSpan(buttonType: LineButtonType, shouldSplit: Boolean = false) {
        list.add(
            DataFieldAdapterModel(
                FieldId.LineButtonHalfSpan,
                LineButtonData(buttonType, shouldSplit),
            )
        )
    }
    /**
     * Uses addElevationField's default, so a missing map elevation drops the row regardless of the
     * builder's hideIfNoData.
     */
    fun addMapElevation(elevation: Distance?) {
        addElevationField(FieldId.MapElevation, elevation)
    }
    /**
     * Non-empty contents win; otherwise presetId fills the preset message format; otherwise the
     * text is an empty string. For example, contents "" with presetId 3 shows the preset format
     * filled with 3. The row is always added.
     */
    fun addMessage(contents: String?, presetId: Int?) {
        val messageText = contents
            ?.takeIf { it.isNotEmpty() }
            ?: presetId
                ?.let { resources.getString(R.string.label_preset_message_default_content_format, it) }
                ?: ""
        list.add(DataFieldAdapterModel(FieldId.Message, DataFieldModelData.StringData(messageText)))
    }
    /**
     * The speed unit comes from speedUnitFor, an extension on DistanceSystem that is in scope
     * through with(speedFormatter). Values are in metres per second and default to whole-number
     * formatting.
     */
    fun addSpeed(speed: Speed?, speedDecimalFormat: SpeedDecimalFormat = SpeedDecimalFormat.WholeNumber) {
        (
            speed
                ?.takeIf { distanceSystem != null }
                ?.let {
                    speedFormatter.formatSpeed(it.metersPerSecond, with(speedFormatter) { distanceSystem!!.speedUnitFor() }, speedDecimalFormat)
                }
                ?.run(DataFieldModelData::StringData)
                ?: noDataValue
                    .takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.Speed, this))
        }
    }
    /**
     * Expression body: the if produces IconNameDistanceData, noDataValue or null, and run appends
     * only non-null results. distanceAndLocation may be null without triggering the fallback.
     */
    fun addIconNameDistance(
        icon: Int?,
        iconColor: Int?,
        name: String?,
        distanceAndLocation: String?,
        shouldApplyColorFilter: Boolean,
    ) = if (icon == null || iconColor == null || name == null) {
        noDataValue.takeIf { hideIfNoData.not() }
    } else {
        DataFieldModelData.IconNameDistanceData(
            iconRes = icon,
            iconColor = iconColor,
            name = name,
            distanceAndLocation = distanceAndLocation,
            shouldApplyColorFilter = shouldApplyColorFilter,
        )
    }.run {
        if (this != null) list.add(DataFieldAdapterModel(FieldId.IconNameDistance, this))
    }
    /**
     * An empty note string is shown as is; only null counts as missing.
     */
    fun addNote(noteText: String?) {
        (
            noteText
                ?.run(DataFieldModelData::StringData)
                ?: noDataValue
                    .takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.Note, this))
        }
    }
    /**
     * Zero is rendered as "0" and is not treated as missing.
     */
    fun addNumberOfPoints(numberOfPoints: Int?) {
        (
            numberOfPoints
                ?.run(Int::toString)
                ?.run(DataFieldModelData::StringData)
                ?: noDataValue
                    .takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.NumberOfPoints, this))
        }
    }
    /**
     * Always added; the label text comes from dogStateLabel for the given state.
     */
    fun addStatus(state: AssetState) {
        list.add(
            DataFieldAdapterModel(
                FieldId.Status,
                DataFieldModelData.StringData(
                    lanviMexStringFormatter.dogStateLabel(state),
                ),
            )
        )
    }
    /**
     * The date is formatted once and split into two rows, with Time appended before Date. Each
     * half falls back to no data independently.
     */
    fun addTime(dateTime: Date?) {
        val dateTimePair = dateTime
            ?.let(dateFormatter::formatDateTimePair)
        (
            dateTimePair
                ?.time
                ?.run(DataFieldModelData::StringData)
                ?: noDataValue
                    .takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.Time, this))
        }

        (
            dateTimePair
                ?.date
                ?.run(DataFieldModelData::StringData)
                ?: noDataValue
                    .takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.Date, this))
        }
    }
    /**
     * Mirrors addTime but uses the TimeStarted and DateStarted ids, in that order.
     */
    fun addTimeStarted(dateTime: Date?) {
        val dateTimePair = dateTime
            ?.let(dateFormatter::formatDateTimePair)
        (
            dateTimePair
                ?.time
                ?.run(DataFieldModelData::StringData)
                ?: noDataValue
                    .takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.TimeStarted, this))
        }

        (
            dateTimePair
                ?.date
                ?.run(DataFieldModelData::StringData)
                ?: noDataValue
                    .takeIf { hideIfNoData.not() }
        )?.run {
            list.add(DataFieldAdapterModel(FieldId.DateStarted, this))
        }
    }
    /**
     * For emergency messages the recipient list is ignored and a fixed label is shown. Otherwise a
     * null list becomes empty, giving an empty string, and labels are joined with a comma and no
     * space. The row is always added.
     */
    fun addTo(isEmergencyMessage: Boolean, to: List<AddressModel>?) {
        val data = if (isEmergencyMessage) {
            resources.getString(R.string.label_emergency_response_address).run(DataFieldModelData::StringData)
        } else {
            to.orEmpty()
                .run(addressListTextHelper::toDisplayLabels)
                .joinToString(",")
                .run(DataFieldModelData::StringData)
        }

        list.add(DataFieldAdapterModel(FieldId.To, data))
    }
}
