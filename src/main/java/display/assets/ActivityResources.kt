/*
 * Maps each Activity value to Android resource IDs: a string label through labelResId, and
 * outlined and solid icon drawables through outlinedIconResId and solidIconResId. Each lookup is a
 * when expression with one branch per value and no else. The compiler therefore rejects the file
 * until every Activity value has a branch in all three lookups, so adding a value to Activity
 * means adding a label string, an outlined icon and a solid icon here. The ActivityResources
 * object only forwards to the two icon extensions, so both call styles return the same ID. Nothing
 * is cached or shared between calls, so they can come in any order.
 */
package display.assets

import androidx.annotation.DrawableRes

import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity

/**
 * Returns the string resource ID of the label for this activity, not the text itself; resolve it
 * through a Context or Resources to get the words. Each ID name is label_activity_ followed by the
 * activity name in lower case, except for SWIMMING and RUNNING_INDOOR as marked below. The
 * branches are in no particular order, and reordering them changes nothing because each value
 * matches exactly one branch.
 */
fun Activity.labelResId(): Int {
    return when (this) {
        Activity.GENERIC_NAVIGATE -> R.string.label_activity_generic_navigate
        Activity.SURFING -> R.string.label_activity_surfing
        Activity.CYCLING_DOWNHILL -> R.string.label_activity_cycling_downhill
        Activity.CYCLING_CYCLOCROSS -> R.string.label_activity_cycling_cyclocross
        Activity.ALPINE_SKIING -> R.string.label_activity_alpine_skiing
        Activity.CYCLING_COMMUTING -> R.string.label_activity_cycling_commuting
        Activity.MULTISPORT -> R.string.label_activity_multisport
        Activity.STAND_UP_PADDLEBOARDING -> R.string.label_activity_stand_up_paddleboarding
        Activity.CROSS_COUNTRY_SKIING -> R.string.label_activity_cross_country_skiing
        Activity.WALKING -> R.string.label_activity_walking
        Activity.ULTRA_RUN -> R.string.label_activity_ultra_run
        Activity.CYCLING_MOUNTAIN -> R.string.label_activity_cycling_mountain
        Activity.CYCLING_INDOOR -> R.string.label_activity_cycling_indoor
        Activity.GOLF -> R.string.label_activity_golf
        Activity.BOXING -> R.string.label_activity_boxing
        Activity.EBIKING -> R.string.label_activity_ebiking
        Activity.FLOOR_CLIMBING -> R.string.label_activity_floor_climbing
        Activity.ROWING_INDOOR -> R.string.label_activity_rowing_indoor
        Activity.CYCLING_ROAD -> R.string.label_activity_cycling_road
        Activity.WINDSURFING -> R.string.label_activity_windsurfing
        Activity.EBIKING_MOUNTAIN -> R.string.label_activity_ebiking_mountain
        Activity.BACKCOUNTRY_SKIING -> R.string.label_activity_backcountry_skiing
        Activity.TACTICAL -> R.string.label_activity_tactical
        Activity.JUMPMASTER -> R.string.label_activity_jumpmaster
        Activity.EQUIPMENT_STAIR_CLIMBING -> R.string.label_activity_equipment_stair_climbing
        // SWIMMING takes the pool-swimming label, the same one SWIMMING_POOL uses below, so the
        // two show identical text; giving SWIMMING its own label needs a new string resource and a
        // change to this branch.
        Activity.SWIMMING -> R.string.label_activity_swimming_pool
        Activity.BOATING -> R.string.label_activity_boating
        Activity.STOPWATCH -> R.string.label_activity_stopwatch
        Activity.GENERIC_TRACK_ME -> R.string.label_activity_generic_track_me
        Activity.SWIMMING_OPEN_WATER -> R.string.label_activity_swimming_open_water
        Activity.HORSEBACK_RIDING -> R.string.label_activity_horseback_riding
        Activity.EBIKING_FITNESS -> R.string.label_activity_ebiking_fitness
        Activity.HUNTING -> R.string.label_activity_hunting
        Activity.ROWING -> R.string.label_activity_rowing
        Activity.RUNNING_TRACK -> R.string.label_activity_running_track
        // RUNNING_INDOOR reuses the track-running label, so indoor and track runs show the same
        // text.
        Activity.RUNNING_INDOOR -> R.string.label_activity_running_track
        Activity.HUNTING_WITH_DOGS -> R.string.label_activity_hunting_with_dogs
        Activity.RUNNING_TREADMILL -> R.string.label_activity_running_treadmill
        Activity.SWIMMING_POOL -> R.string.label_activity_swimming_pool
        Activity.EQUIPMENT_ELLIPTICAL -> R.string.label_activity_equipment_elliptical
        Activity.CROSS_COUNTRY_SKYING_SKATE -> R.string.label_activity_cross_country_skying_skate
        Activity.MOUNTAINEERING -> R.string.label_activity_mountaineering
        Activity.SAILING -> R.string.label_activity_sailing
        Activity.RUNNING_TRAIL -> R.string.label_activity_running_trail
        Activity.SNOWBOARDING -> R.string.label_activity_snowboarding
        Activity.RUNNING -> R.string.label_activity_running
        Activity.TRAINING_STRENGTH -> R.string.label_activity_training_strength
        Activity.SNOWSHOEING -> R.string.label_activity_snowshoeing
        Activity.KITESURFING -> R.string.label_activity_kitesurfing
        Activity.HIKING -> R.string.label_activity_hiking
        Activity.CYCLING_GRAVEL_BIKING -> R.string.label_activity_cycling_gravel_biking
        Activity.FLYING -> R.string.label_activity_flying
        Activity.CYCLING -> R.string.label_activity_cycling
        Activity.TRAINING_CARDIO -> R.string.label_activity_training_cardio
        Activity.KAYAKING -> R.string.label_activity_kayaking
        Activity.GENERIC -> R.string.label_activity_generic
        Activity.TRAINING_YOGA -> R.string.label_activity_training_yoga

    }
}

/**
 * Returns the drawable ID of the outlined icon. Each name is activity_ plus the activity name in
 * lower case plus _outlined, with the same two exceptions as labelResId: SWIMMING shares the pool
 * icon and RUNNING_INDOOR shares the track icon.
 */
@DrawableRes
fun Activity.outlinedIconResId(): Int {
    return when (this) {
        Activity.GENERIC_NAVIGATE -> R.drawable.activity_generic_navigate_outlined
        Activity.SURFING -> R.drawable.activity_surfing_outlined
        Activity.CYCLING_DOWNHILL -> R.drawable.activity_cycling_downhill_outlined
        Activity.CYCLING_CYCLOCROSS -> R.drawable.activity_cycling_cyclocross_outlined
        Activity.ALPINE_SKIING -> R.drawable.activity_alpine_skiing_outlined
        Activity.CYCLING_COMMUTING -> R.drawable.activity_cycling_commuting_outlined
        Activity.MULTISPORT -> R.drawable.activity_multisport_outlined
        Activity.STAND_UP_PADDLEBOARDING -> R.drawable.activity_stand_up_paddleboarding_outlined
        Activity.CROSS_COUNTRY_SKIING -> R.drawable.activity_cross_country_skiing_outlined
        Activity.WALKING -> R.drawable.activity_walking_outlined
        Activity.ULTRA_RUN -> R.drawable.activity_ultra_run_outlined
        Activity.CYCLING_MOUNTAIN -> R.drawable.activity_cycling_mountain_outlined
        Activity.CYCLING_INDOOR -> R.drawable.activity_cycling_indoor_outlined
        Activity.GOLF -> R.drawable.activity_golf_outlined
        Activity.BOXING -> R.drawable.activity_boxing_outlined
        Activity.EBIKING -> R.drawable.activity_ebiking_outlined
        Activity.FLOOR_CLIMBING -> R.drawable.activity_floor_climbing_outlined
        Activity.ROWING_INDOOR -> R.drawable.activity_rowing_indoor_outlined
        Activity.CYCLING_ROAD -> R.drawable.activity_cycling_road_outlined
        Activity.WINDSURFING -> R.drawable.activity_windsurfing_outlined
        Activity.EBIKING_MOUNTAIN -> R.drawable.activity_ebiking_mountain_outlined
        Activity.BACKCOUNTRY_SKIING -> R.drawable.activity_backcountry_skiing_outlined
        Activity.TACTICAL -> R.drawable.activity_tactical_outlined
        Activity.JUMPMASTER -> R.drawable.activity_jumpmaster_outlined
        Activity.EQUIPMENT_STAIR_CLIMBING -> R.drawable.activity_equipment_stair_climbing_outlined
        // Shares the pool-swimming outline with SWIMMING_POOL, matching the label choice above.
        Activity.SWIMMING -> R.drawable.activity_swimming_pool_outlined
        Activity.BOATING -> R.drawable.activity_boating_outlined
        Activity.STOPWATCH -> R.drawable.activity_stopwatch_outlined
        Activity.GENERIC_TRACK_ME -> R.drawable.activity_generic_track_me_outlined
        Activity.SWIMMING_OPEN_WATER -> R.drawable.activity_swimming_open_water_outlined
        Activity.HORSEBACK_RIDING -> R.drawable.activity_horseback_riding_outlined
        Activity.EBIKING_FITNESS -> R.drawable.activity_ebiking_fitness_outlined
        Activity.HUNTING -> R.drawable.activity_hunting_outlined
        Activity.ROWING -> R.drawable.activity_rowing_outlined
        Activity.RUNNING_TRACK -> R.drawable.activity_running_track_outlined
        // Shares the track-running outline, matching the label choice for RUNNING_INDOOR.
        Activity.RUNNING_INDOOR -> R.drawable.activity_running_track_outlined
        Activity.HUNTING_WITH_DOGS -> R.drawable.activity_hunting_with_dogs_outlined
        Activity.RUNNING_TREADMILL -> R.drawable.activity_running_treadmill_outlined
        Activity.SWIMMING_POOL -> R.drawable.activity_swimming_pool_outlined
        Activity.EQUIPMENT_ELLIPTICAL -> R.drawable.activity_equipment_elliptical_outlined
        Activity.CROSS_COUNTRY_SKYING_SKATE -> R.drawable.activity_cross_country_skying_skate_outlined
        Activity.MOUNTAINEERING -> R.drawable.activity_mountaineering_outlined
        Activity.SAILING -> R.drawable.activity_sailing_outlined
        Activity.RUNNING_TRAIL -> R.drawable.activity_running_trail_outlined
        Activity.SNOWBOARDING -> R.drawable.activity_snowboarding_outlined
        Activity.RUNNING -> R.drawable.activity_running_outlined
        Activity.TRAINING_STRENGTH -> R.drawable.activity_training_strength_outlined
        Activity.SNOWSHOEING -> R.drawable.activity_snowshoeing_outlined
        Activity.KITESURFING -> R.drawable.activity_kitesurfing_outlined
        Activity.HIKING -> R.drawable.activity_hiking_outlined
        Activity.CYCLING_GRAVEL_BIKING -> R.drawable.activity_cycling_gravel_biking_outlined
        Activity.FLYING -> R.drawable.activity_flying_outlined
        Activity.CYCLING -> R.drawable.activity_cycling_outlined
        Activity.TRAINING_CARDIO -> R.drawable.activity_training_cardio_outlined
        Activity.KAYAKING -> R.drawable.activity_kayaking_outlined
        Activity.GENERIC -> R.drawable.activity_generic_outlined
        Activity.TRAINING_YOGA -> R.drawable.activity_training_yoga_outlined

    }
}

/**
 * Returns the drawable ID of the solid icon, named like the outlined one but with the _solid
 * suffix. The same two activities share icons here, so an outlined and a solid icon taken for one
 * activity always show the same sport; a change to one of those branches should be made in all
 * three lookups to keep them aligned.
 */
@DrawableRes
fun Activity.solidIconResId(): Int {
    return when (this) {
        Activity.GENERIC_NAVIGATE -> R.drawable.activity_generic_navigate_solid
        Activity.SURFING -> R.drawable.activity_surfing_solid
        Activity.CYCLING_DOWNHILL -> R.drawable.activity_cycling_downhill_solid
        Activity.CYCLING_CYCLOCROSS -> R.drawable.activity_cycling_cyclocross_solid
        Activity.ALPINE_SKIING -> R.drawable.activity_alpine_skiing_solid
        Activity.CYCLING_COMMUTING -> R.drawable.activity_cycling_commuting_solid
        Activity.MULTISPORT -> R.drawable.activity_multisport_solid
        Activity.STAND_UP_PADDLEBOARDING -> R.drawable.activity_stand_up_paddleboarding_solid
        Activity.CROSS_COUNTRY_SKIING -> R.drawable.activity_cross_country_skiing_solid
        Activity.WALKING -> R.drawable.activity_walking_solid
        Activity.ULTRA_RUN -> R.drawable.activity_ultra_run_solid
        Activity.CYCLING_MOUNTAIN -> R.drawable.activity_cycling_mountain_solid
        Activity.CYCLING_INDOOR -> R.drawable.activity_cycling_indoor_solid
        Activity.GOLF -> R.drawable.activity_golf_solid
        Activity.BOXING -> R.drawable.activity_boxing_solid
        Activity.EBIKING -> R.drawable.activity_ebiking_solid
        Activity.FLOOR_CLIMBING -> R.drawable.activity_floor_climbing_solid
        Activity.ROWING_INDOOR -> R.drawable.activity_rowing_indoor_solid
        Activity.CYCLING_ROAD -> R.drawable.activity_cycling_road_solid
        Activity.WINDSURFING -> R.drawable.activity_windsurfing_solid
        Activity.EBIKING_MOUNTAIN -> R.drawable.activity_ebiking_mountain_solid
        Activity.BACKCOUNTRY_SKIING -> R.drawable.activity_backcountry_skiing_solid
        Activity.TACTICAL -> R.drawable.activity_tactical_solid
        Activity.JUMPMASTER -> R.drawable.activity_jumpmaster_solid
        Activity.EQUIPMENT_STAIR_CLIMBING -> R.drawable.activity_equipment_stair_climbing_solid
        // Same pool-swimming sharing as in the outlined lookup.
        Activity.SWIMMING -> R.drawable.activity_swimming_pool_solid
        Activity.BOATING -> R.drawable.activity_boating_solid
        Activity.STOPWATCH -> R.drawable.activity_stopwatch_solid
        Activity.GENERIC_TRACK_ME -> R.drawable.activity_generic_track_me_solid
        Activity.SWIMMING_OPEN_WATER -> R.drawable.activity_swimming_open_water_solid
        Activity.HORSEBACK_RIDING -> R.drawable.activity_horseback_riding_solid
        Activity.EBIKING_FITNESS -> R.drawable.activity_ebiking_fitness_solid
        Activity.HUNTING -> R.drawable.activity_hunting_solid
        Activity.ROWING -> R.drawable.activity_rowing_solid
        Activity.RUNNING_TRACK -> R.drawable.activity_running_track_solid
        // Same track-running sharing as in the outlined lookup.
        Activity.RUNNING_INDOOR -> R.drawable.activity_running_track_solid
        Activity.HUNTING_WITH_DOGS -> R.drawable.activity_hunting_with_dogs_solid
        Activity.RUNNING_TREADMILL -> R.drawable.activity_running_treadmill_solid
        Activity.SWIMMING_POOL -> R.drawable.activity_swimming_pool_solid
        Activity.EQUIPMENT_ELLIPTICAL -> R.drawable.activity_equipment_elliptical_solid
        Activity.CROSS_COUNTRY_SKYING_SKATE -> R.drawable.activity_cross_country_skying_skate_solid
        Activity.MOUNTAINEERING -> R.drawable.activity_mountaineering_solid
        Activity.SAILING -> R.drawable.activity_sailing_solid
        Activity.RUNNING_TRAIL -> R.drawable.activity_running_trail_solid
        Activity.SNOWBOARDING -> R.drawable.activity_snowboarding_solid
        Activity.RUNNING -> R.drawable.activity_running_solid
        Activity.TRAINING_STRENGTH -> R.drawable.activity_training_strength_solid
        Activity.SNOWSHOEING -> R.drawable.activity_snowshoeing_solid
        Activity.KITESURFING -> R.drawable.activity_kitesurfing_solid
        Activity.HIKING -> R.drawable.activity_hiking_solid
        Activity.CYCLING_GRAVEL_BIKING -> R.drawable.activity_cycling_gravel_biking_solid
        Activity.FLYING -> R.drawable.activity_flying_solid
        Activity.CYCLING -> R.drawable.activity_cycling_solid
        Activity.TRAINING_CARDIO -> R.drawable.activity_training_cardio_solid
        Activity.KAYAKING -> R.drawable.activity_kayaking_solid
        Activity.GENERIC -> R.drawable.activity_generic_solid
        Activity.TRAINING_YOGA -> R.drawable.activity_training_yoga_solid

    }
}

/** The icon lookups above under the name ActivityResources, for callers that pass the activity in. */
object ActivityResources {
    @DrawableRes
    fun outlinedIconResId(activity: Activity): Int = activity.outlinedIconResId()

    /**
     * Gives the same result as activity.solidIconResId(), with the same lint check.
     */
    @DrawableRes
    fun solidIconResId(activity: Activity): Int = activity.solidIconResId()
}
