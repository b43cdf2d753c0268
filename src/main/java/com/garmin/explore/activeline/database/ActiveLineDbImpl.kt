/*
 * Holds a stored active line as an immutable value and converts its parts to and from stored
 * numbers. The companion factory builds instances from named parameters. DeviceUnits turns a
 * device into a Long unit id and back, with the id built from DEFAULT_UNIT_ID reserved for the
 * unknown device. TypeTypeConverter gives each line type a fixed integer code.
 */
package com.garmin.explore.activeline.database

import com.garmin.explore.database.common.EnumNumConverter
import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong
import java.util.Date
import java.util.UUID

/**
 * A basic description of an [ActiveLine] as stored in the active line database.
 */
data class ActiveLineDbImpl(
    override val type: ActiveLine.Type,
    override val device: ActiveLine.Device,
    override val uuid: UUID,
    override val editDate: Date,
    override val pointCount: Int,
    override val sport: Int,
    override val subSport: Int,
    override val navigationItemName: String? = null,
) : ActiveLine {

    /**
     * Because the companion implements ActiveLine.Factory, the class name itself can be passed
     * wherever a factory is expected.
     */
    companion object : ActiveLine.Factory {
        /**
         * Unit id that stands for an [ActiveLine.Device.Unknown] device.
         */
        val DEFAULT_UNIT_ID = UnitId(0u)

        /**
         * The lineUuid parameter becomes the uuid property; the other arguments pass through
         * unchanged.
         */
        override fun create(
            type: ActiveLine.Type,
            device: ActiveLine.Device,
            lineUuid: UUID,
            editDate: Date,
            pointCount: Int,
            sport: Int,
            subSport: Int,
            navigationItemName: String?,
        ): ActiveLineDbImpl {
            return ActiveLineDbImpl(
                type = type,
                device = device,
                uuid = lineUuid,
                editDate = editDate,
                pointCount = pointCount,
                sport = sport,
                subSport = subSport,
                navigationItemName = navigationItemName,
            )
        }
    }

    /**
     * A transform for an [ActiveLine.Device] to/from a device unit id
     */
    object DeviceUnits {
        @JvmStatic
        fun toDevice(deviceUnitId: Long): ActiveLine.Device {
            return when (deviceUnitId) {
                // Only the value equal to the default id's unsigned long decodes as Unknown. Every
                // other value is wrapped as ExploreCompatible, so an ExploreCompatible device
                // whose id equals the default would read back as Unknown.
                DEFAULT_UNIT_ID.unitIdUnsignedLong() -> ActiveLine.Device.Unknown
                else -> ActiveLine.Device.ExploreCompatible(unitId = UnitId.unitIdFromLong(deviceUnitId))
            }
        }

        @JvmStatic
        fun toDeviceUnitId(device: ActiveLine.Device): Long {
            // The when is an expression and must be exhaustive, so adding a Device subtype
            // requires a branch here.
            return when (device) {
                ActiveLine.Device.Unknown -> DEFAULT_UNIT_ID.unitIdUnsignedLong()
                is ActiveLine.Device.ExploreCompatible -> device.unitId.unitIdUnsignedLong()
            }
        }
    }

    /**
     * Type Converter for a [ActiveLine.Type]
     */
    class TypeTypeConverter : EnumNumConverter<ActiveLine.Type, Int>(
        ActiveLine.Type.values(),
        {
            /**
             * The stored codes do not follow declaration order: NavigationTrack is 3 but is listed
             * after the 6 to 9 codes. Changing a code alters how already stored rows read back.
             */
            when (this) {
                ActiveLine.Type.Track -> 0
                ActiveLine.Type.Route -> 1
                ActiveLine.Type.CurrentRecording -> 2
                ActiveLine.Type.NavigationTrackBack -> 6
                ActiveLine.Type.NavigationGoToCourse -> 7
                ActiveLine.Type.NavigationGoToBearing -> 8
                ActiveLine.Type.NavigationOnRoadRoute -> 9
                ActiveLine.Type.NavigationTrack -> 3
                ActiveLine.Type.NavigationRoute -> 4
                ActiveLine.Type.NavigationActivity -> 5
                ActiveLine.Type.NavigationCourse -> 10
            }
        },
    )
}
