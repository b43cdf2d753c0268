package com.garmin.explore.devicedefs.smart

/**
 * The same type as WifiSetupModel.ConnectionStatus, under its former top-level name.
 */
typealias ConnectionStatus = WifiSetupModel.ConnectionStatus
