/*
 * Describes one stored line: its identity, kind, source device, edit time, point count, sport
 * codes and optional navigation name. The Device class separates lines tied to a known unit id
 * from lines whose device is Unknown. Implementations are built through Factory. Type splits its
 * kinds into recorded lines (Track, Route, CurrentRecording) and navigation kinds.
 */
package com.garmin.explore.activeline.database

import device.unit.UnitId
import java.util.Date
import java.util.UUID

interface ActiveLine {
    val uuid: UUID
    val type: Type
    val device: Device
    val editDate: Date
    val pointCount: Int
    val sport: Int
    val subSport: Int
    val navigationItemName: String?

    sealed class Device {
        data class ExploreCompatible(val unitId: UnitId) : Device()
        object Unknown : Device()
    }

    interface Factory {
        fun create(
            type: Type,
            device: Device,
            lineUuid: UUID,
            editDate: Date,
            pointCount: Int,
            sport: Int,
            subSport: Int,
            navigationItemName: String?,
        ): ActiveLine
    }

    enum class Type {
        Track,
        Route,
        CurrentRecording,
        NavigationTrack,
        NavigationRoute,
        NavigationActivity,
        NavigationTrackBack,
        NavigationGoToCourse,
        NavigationGoToBearing,
        NavigationOnRoadRoute,
        NavigationCourse;

        companion object {
            /**
             * The result keeps the enum's declaration order and currently holds the eight
             * Navigation* constants.
             */
            fun getNavigationTypes(): List<Type> = values().filter { type -> type.isNavigation }

            /**
             * Lines the device is producing now: the current recording and every navigation.
             */
            val liveTypes: List<Type> get() = values().filter { type -> type == CurrentRecording || type.isNavigation }
        }

        /**
         * Navigation is decided by exclusion, so any constant added later counts as navigation
         * unless it is put in this list.
         */
        val isNavigation: Boolean get() = this !in listOf(CurrentRecording, Track, Route)
    }
}
