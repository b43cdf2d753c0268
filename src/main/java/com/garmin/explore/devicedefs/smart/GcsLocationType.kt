package com.garmin.explore.devicedefs.smart

/**
 * The same type as WifiSetupModel.GcsLocationType, under its former top-level name.
 */
typealias GcsLocationType = WifiSetupModel.GcsLocationType
