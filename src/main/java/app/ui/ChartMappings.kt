/*
 * Maps chart types and activities to what the UI shows: a unit label string resource for a chart,
 * chosen by the user's distance system, and an activity type for an activity. Both are plain when
 * lookups with fallbacks: null for charts without a unit, and OTHER for unlisted activities.
 */
package app.ui

import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import ui.compose.util.ActivityType
import ui.compose.util.ChartType
import ui.settings.units.DistanceSystem

/**
 * Returns null for every chart type other than elevation, pace and speed, so callers must handle a
 * missing unit label.
 */
fun ChartType.chartUnitLabelRes(distanceSystem: DistanceSystem): Int? {
    return when (this) {
        // Each nautical system follows its land counterpart for height: NAUTICAL uses metres and
        // NAUTICAL_US uses feet.
        ChartType.ELEVATION -> when (distanceSystem) {
            DistanceSystem.METRIC,
            DistanceSystem.NAUTICAL, -> R.string.label_distance_m

            DistanceSystem.US,
            DistanceSystem.NAUTICAL_US, -> R.string.label_distance_ft
        }

        // Like the elevation branch, this when has no else, so a new DistanceSystem constant fails
        // to compile here until it is given a label.
        ChartType.PACE -> when (distanceSystem) {
            DistanceSystem.METRIC,
            DistanceSystem.NAUTICAL, -> R.string.label_min_per_km

            DistanceSystem.US -> R.string.label_min_per_mi
            DistanceSystem.NAUTICAL_US -> R.string.label_min_per_nm
        }

        // Unlike the branches above, the else sends NAUTICAL, NAUTICAL_US and any added system to
        // knots.
        ChartType.SPEED -> when (distanceSystem) {
            DistanceSystem.METRIC -> R.string.label_speed_kilometers_per_hour_abv
            DistanceSystem.US -> R.string.label_speed_miles_per_hour_abv
            else -> R.string.label_speed_knots
        }

        else -> null
    }
}

/**
 * Several activities share one type; for example, CYCLING and CYCLING_INDOOR both give BIKE.
 * Unlisted activities fall to OTHER, the same as GENERIC.
 */
fun Activity.toActivityType(): ActivityType = when (this) {
    Activity.RUNNING -> ActivityType.RUN
    Activity.RUNNING_TRAIL -> ActivityType.TRAIL_RUN
    Activity.CYCLING, Activity.CYCLING_INDOOR -> ActivityType.BIKE
    Activity.CYCLING_DOWNHILL -> ActivityType.MTB_DOWNHILL
    Activity.WALKING -> ActivityType.WALK
    Activity.SWIMMING_OPEN_WATER -> ActivityType.OPEN_WATER
    Activity.STAND_UP_PADDLEBOARDING -> ActivityType.SUP
    Activity.ROWING -> ActivityType.ROW
    Activity.KAYAKING -> ActivityType.KAYAK
    Activity.BOATING -> ActivityType.BOAT
    Activity.JUMPMASTER -> ActivityType.JUMPMASTER
    Activity.TACTICAL -> ActivityType.TACTICAL
    Activity.ALPINE_SKIING -> ActivityType.SKI
    Activity.SNOWBOARDING -> ActivityType.SNOWBOARD
    Activity.BACKCOUNTRY_SKIING -> ActivityType.BACKCOUNTRY_SKI
    Activity.CROSS_COUNTRY_SKIING -> ActivityType.XC_CLASSIC_SKI
    Activity.CROSS_COUNTRY_SKYING_SKATE -> ActivityType.XC_SKATE_SKI
    Activity.HIKING -> ActivityType.HIKE
    Activity.MOUNTAINEERING -> ActivityType.CLIMB_MOUNTAINEERING
    Activity.GENERIC -> ActivityType.OTHER
    Activity.FLYING -> ActivityType.FLYING
    Activity.SAILING -> ActivityType.SAIL
    Activity.SURFING -> ActivityType.SURF
    Activity.CYCLING_MOUNTAIN -> ActivityType.MTB_PEDAL_AND_LIFT
    Activity.KITESURFING -> ActivityType.KITEBOARD
    Activity.WINDSURFING -> ActivityType.WINDSURF
    Activity.ULTRA_RUN -> ActivityType.ULTRARUN
    Activity.SNOWSHOEING -> ActivityType.SNOWSHOE
    Activity.EBIKING, Activity.EBIKING_FITNESS -> ActivityType.EBIKE
    Activity.EBIKING_MOUNTAIN -> ActivityType.EMTB
    Activity.CYCLING_GRAVEL_BIKING -> ActivityType.GRAVEL_BIKE
    Activity.CYCLING_ROAD -> ActivityType.ROAD_BIKE
    Activity.CYCLING_COMMUTING -> ActivityType.COMMUTE_BIKE
    Activity.CYCLING_CYCLOCROSS -> ActivityType.CYCLOCROSS
    Activity.HORSEBACK_RIDING -> ActivityType.ENDURANCE_HORSEBACK_RIDING
    Activity.GENERIC_TRACK_ME -> ActivityType.TRACK_ME
    Activity.GENERIC_NAVIGATE -> ActivityType.NAVIGATE
    Activity.HUNTING_WITH_DOGS, Activity.HUNTING -> ActivityType.HUNT
    else -> ActivityType.OTHER
}
