/*
 * Builds an EnumNumConverter over every MapDownloadStatus constant, keyed by dbIntValue.
 */
package com.garmin.explore.mapdownload.database

import com.garmin.explore.database.common.EnumNumConverter
import mapstatus.dbIntValue

class MapDownloadStatusConverter : EnumNumConverter<MapDownloadStatus, Int>(MapDownloadStatus.values(), ::dbIntValue)
