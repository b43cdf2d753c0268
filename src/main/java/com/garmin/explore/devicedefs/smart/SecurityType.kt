package com.garmin.explore.devicedefs.smart

/**
 * The same type as WifiSetupModel.SecurityType, under its former top-level name.
 */
typealias SecurityType = WifiSetupModel.SecurityType
