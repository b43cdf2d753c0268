package devices.gdi

import devices.ExploreDeviceFeaturesDataSource

/**
 * Get the device name used for event tracking of the given activity.
 */
internal suspend fun deviceNameLookup(
    service: GdiForegrounderService,
    activity: ExploreDeviceFeaturesDataSource.CurrentActivityLineModel,
): String? = service.deviceNameHelper.getDeviceNameForEventTracking(activity.deviceUnitId)
