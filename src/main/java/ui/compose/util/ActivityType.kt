/*
 * Enumerates activity kinds and maps each one, through exhaustive when tables, to display data: an
 * ordered list of ChartType values, an icon colour as both a composable Color and a raw colour
 * resource id, and three string resource ids for stat labels. No member holds state. Each getter
 * or method recomputes its answer from the constant on every call, so callers may read them in any
 * order. The colour property can only be read inside a composition. getIconColorRes and the label
 * methods return plain ints that work anywhere a resource id is accepted.
 */
package ui.compose.util

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.garmin.android.apps.explore.R

/**
 * Every when in this enum covers all constants without an else branch. Adding a constant here
 * therefore stops compilation until a branch is added to each of the six lookups below. Renaming
 * or reordering constants changes the name and ordinal that Kotlin's enum methods report for them.
 */
enum class ActivityType {
    RUN,
    TRAIL_RUN,
    BIKE,
    MTB_DOWNHILL,
    WALK,
    OPEN_WATER,
    SUP,
    ROW,
    KAYAK,
    BOAT,
    JUMPMASTER,
    TACTICAL,
    SKI,
    SNOWBOARD,
    BACKCOUNTRY_SKI,
    XC_CLASSIC_SKI,
    XC_SKATE_SKI,
    HIKE,
    CLIMB_MOUNTAINEERING,
    OTHER,
    FLYING,
    SAIL,
    SURF,
    MTB_PEDAL_AND_LIFT,
    KITEBOARD,
    WINDSURF,
    ULTRARUN,
    SNOWSHOE,
    EBIKE,
    EMTB,
    GRAVEL_BIKE,
    ROAD_BIKE,
    TOUR_BIKE,
    COMMUTE_BIKE,
    CYCLOCROSS,
    ENDURANCE_HORSEBACK_RIDING,
    TRACK_ME,
    NAVIGATE,
    HUNT;

    /**
     * Gives the charts to offer for the activity, in list order. No constant includes HEART_RATE
     * or HR_ZONES. Because this is a getter without a backing field, it builds a new list on every
     * read. Most entries put PACE or SPEED before ELEVATION, but HIKE, KITEBOARD, TRACK_ME and
     * NAVIGATE list ELEVATION first, so index 0 is ELEVATION for those four.
     */
    val chartTypes: List<ChartType>
        get() = when (this) {
            // Only RUN and TRAIL_RUN share a branch. Every other constant repeats its own list, so
            // changing a group means editing each of its lines.
            RUN, TRAIL_RUN -> listOf(ChartType.PACE, ChartType.ELEVATION)
            BIKE, MTB_DOWNHILL -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            WALK -> listOf(ChartType.PACE, ChartType.ELEVATION)
            // OPEN_WATER, SUP, ROW and KAYAK get PACE alone, and BOAT, SAIL, SURF and WINDSURF get
            // SPEED alone. TACTICAL and HUNT are the only constants that get ELEVATION alone.
            OPEN_WATER -> listOf(ChartType.PACE)
            SUP -> listOf(ChartType.PACE)
            ROW -> listOf(ChartType.PACE)
            KAYAK -> listOf(ChartType.PACE)
            BOAT -> listOf(ChartType.SPEED)
            JUMPMASTER -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            TACTICAL -> listOf(ChartType.ELEVATION)
            SKI -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            SNOWBOARD -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            BACKCOUNTRY_SKI -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            XC_CLASSIC_SKI -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            XC_SKATE_SKI -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            HIKE -> listOf(ChartType.ELEVATION, ChartType.PACE)
            CLIMB_MOUNTAINEERING -> listOf(ChartType.PACE, ChartType.ELEVATION)
            OTHER -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            FLYING -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            SAIL -> listOf(ChartType.SPEED)
            SURF -> listOf(ChartType.SPEED)
            MTB_PEDAL_AND_LIFT -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            KITEBOARD -> listOf(ChartType.ELEVATION, ChartType.SPEED)
            WINDSURF -> listOf(ChartType.SPEED)
            ULTRARUN -> listOf(ChartType.PACE, ChartType.ELEVATION)
            SNOWSHOE -> listOf(ChartType.PACE, ChartType.ELEVATION)
            EBIKE -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            EMTB -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            GRAVEL_BIKE -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            ROAD_BIKE -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            TOUR_BIKE -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            COMMUTE_BIKE -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            CYCLOCROSS -> listOf(ChartType.SPEED, ChartType.ELEVATION)
            ENDURANCE_HORSEBACK_RIDING -> listOf(ChartType.PACE, ChartType.ELEVATION)
            TRACK_ME -> listOf(ChartType.ELEVATION, ChartType.PACE)
            NAVIGATE -> listOf(ChartType.ELEVATION, ChartType.PACE)
            HUNT -> listOf(ChartType.ELEVATION)
        }

    /**
     * The color of the activity type.
     */
    val color: Color
        /**
         * The getter is composable because colorResource reads resources from the current
         * composition, so this property cannot be read from non-composable code; use
         * getIconColorRes there instead. It picks the same resource for every constant as
         * getIconColorRes, so the two tables must be changed together to keep both kinds of icon
         * matching.
         */
        @Composable
        get() = when (this) {
            // Red goes to RUN, TRAIL_RUN, FLYING, ULTRARUN and NAVIGATE. White goes only to
            // TACTICAL and purple only to OTHER. Blue and green split the remaining constants.
            RUN, TRAIL_RUN -> colorResource(id = R.color.activity_icon_color_red);
            BIKE -> colorResource(id = R.color.activity_icon_color_green);
            MTB_DOWNHILL -> colorResource(id = R.color.activity_icon_color_green);
            WALK -> colorResource(id = R.color.activity_icon_color_green);
            OPEN_WATER -> colorResource(id = R.color.activity_icon_color_blue);
            SUP -> colorResource(id = R.color.activity_icon_color_blue);
            ROW -> colorResource(id = R.color.activity_icon_color_blue);
            KAYAK -> colorResource(id = R.color.activity_icon_color_blue);
            BOAT -> colorResource(id = R.color.activity_icon_color_blue);
            JUMPMASTER -> colorResource(id = R.color.activity_icon_color_blue);
            TACTICAL -> colorResource(id = R.color.activity_icon_color_white);
            SKI -> colorResource(id = R.color.activity_icon_color_blue);
            SNOWBOARD -> colorResource(id = R.color.activity_icon_color_blue);
            BACKCOUNTRY_SKI -> colorResource(id = R.color.activity_icon_color_blue);
            XC_CLASSIC_SKI -> colorResource(id = R.color.activity_icon_color_blue);
            XC_SKATE_SKI -> colorResource(id = R.color.activity_icon_color_blue);
            HIKE -> colorResource(id = R.color.activity_icon_color_green);
            CLIMB_MOUNTAINEERING -> colorResource(id = R.color.activity_icon_color_green);
            OTHER -> colorResource(id = R.color.activity_icon_color_purple);
            FLYING -> colorResource(id = R.color.activity_icon_color_red);
            SAIL -> colorResource(id = R.color.activity_icon_color_blue);
            SURF -> colorResource(id = R.color.activity_icon_color_blue);
            MTB_PEDAL_AND_LIFT -> colorResource(id = R.color.activity_icon_color_green);
            KITEBOARD -> colorResource(id = R.color.activity_icon_color_blue);
            WINDSURF -> colorResource(id = R.color.activity_icon_color_blue);
            ULTRARUN -> colorResource(id = R.color.activity_icon_color_red);
            SNOWSHOE -> colorResource(id = R.color.activity_icon_color_blue);
            EBIKE -> colorResource(id = R.color.activity_icon_color_green);
            EMTB -> colorResource(id = R.color.activity_icon_color_green);
            GRAVEL_BIKE -> colorResource(id = R.color.activity_icon_color_green);
            ROAD_BIKE -> colorResource(id = R.color.activity_icon_color_green);
            TOUR_BIKE -> colorResource(id = R.color.activity_icon_color_green);
            COMMUTE_BIKE -> colorResource(id = R.color.activity_icon_color_green);
            CYCLOCROSS -> colorResource(id = R.color.activity_icon_color_green);
            ENDURANCE_HORSEBACK_RIDING -> colorResource(id = R.color.activity_icon_color_green);
            TRACK_ME -> colorResource(id = R.color.activity_icon_color_blue);
            NAVIGATE -> colorResource(id = R.color.activity_icon_color_red);
            HUNT -> colorResource(id = R.color.activity_icon_color_green);
        }

    @ColorRes
    fun getIconColorRes(): Int = when (this) {
        RUN, TRAIL_RUN -> R.color.activity_icon_color_red;
        BIKE -> R.color.activity_icon_color_green;
        MTB_DOWNHILL -> R.color.activity_icon_color_green;
        WALK -> R.color.activity_icon_color_green;
        OPEN_WATER -> R.color.activity_icon_color_blue;
        SUP -> R.color.activity_icon_color_blue;
        ROW -> R.color.activity_icon_color_blue;
        KAYAK -> R.color.activity_icon_color_blue;
        BOAT -> R.color.activity_icon_color_blue;
        JUMPMASTER -> R.color.activity_icon_color_blue;
        TACTICAL -> R.color.activity_icon_color_white;
        SKI -> R.color.activity_icon_color_blue;
        SNOWBOARD -> R.color.activity_icon_color_blue;
        BACKCOUNTRY_SKI -> R.color.activity_icon_color_blue;
        XC_CLASSIC_SKI -> R.color.activity_icon_color_blue;
        XC_SKATE_SKI -> R.color.activity_icon_color_blue;
        HIKE -> R.color.activity_icon_color_green;
        CLIMB_MOUNTAINEERING -> R.color.activity_icon_color_green;
        OTHER -> R.color.activity_icon_color_purple;
        FLYING -> R.color.activity_icon_color_red;
        SAIL -> R.color.activity_icon_color_blue;
        SURF -> R.color.activity_icon_color_blue;
        MTB_PEDAL_AND_LIFT -> R.color.activity_icon_color_green;
        KITEBOARD -> R.color.activity_icon_color_blue;
        WINDSURF -> R.color.activity_icon_color_blue;
        ULTRARUN -> R.color.activity_icon_color_red;
        SNOWSHOE -> R.color.activity_icon_color_blue;
        EBIKE -> R.color.activity_icon_color_green;
        EMTB -> R.color.activity_icon_color_green;
        GRAVEL_BIKE -> R.color.activity_icon_color_green;
        ROAD_BIKE -> R.color.activity_icon_color_green;
        TOUR_BIKE -> R.color.activity_icon_color_green;
        COMMUTE_BIKE -> R.color.activity_icon_color_green;
        CYCLOCROSS -> R.color.activity_icon_color_green;
        ENDURANCE_HORSEBACK_RIDING -> R.color.activity_icon_color_green;
        TRACK_ME -> R.color.activity_icon_color_blue;
        NAVIGATE -> R.color.activity_icon_color_red;
        HUNT -> R.color.activity_icon_color_green;
    }

    /**
     * Returns one of two string ids. JUMPMASTER, KITEBOARD, WINDSURF, ENDURANCE_HORSEBACK_RIDING,
     * TRACK_ME, NAVIGATE and HUNT get message_details_label_time, and every other constant gets
     * info_field_title_distance. Callers therefore receive a time label for those seven constants.
     */
    @StringRes
    fun getDistanceLabelRes(): Int = when (this) {
        RUN, TRAIL_RUN -> R.string.info_field_title_distance;
        BIKE -> R.string.info_field_title_distance;
        MTB_DOWNHILL -> R.string.info_field_title_distance;
        WALK -> R.string.info_field_title_distance;
        OPEN_WATER -> R.string.info_field_title_distance;
        SUP -> R.string.info_field_title_distance;
        ROW -> R.string.info_field_title_distance;
        KAYAK -> R.string.info_field_title_distance;
        BOAT -> R.string.info_field_title_distance;
        JUMPMASTER -> R.string.message_details_label_time;
        TACTICAL -> R.string.info_field_title_distance;
        SKI -> R.string.info_field_title_distance;
        SNOWBOARD -> R.string.info_field_title_distance;
        BACKCOUNTRY_SKI -> R.string.info_field_title_distance;
        XC_CLASSIC_SKI -> R.string.info_field_title_distance;
        XC_SKATE_SKI -> R.string.info_field_title_distance;
        HIKE -> R.string.info_field_title_distance;
        CLIMB_MOUNTAINEERING -> R.string.info_field_title_distance;
        OTHER -> R.string.info_field_title_distance;
        FLYING -> R.string.info_field_title_distance;
        SAIL -> R.string.info_field_title_distance;
        SURF -> R.string.info_field_title_distance;
        MTB_PEDAL_AND_LIFT -> R.string.info_field_title_distance;
        // KITEBOARD and WINDSURF take the time label here and the distance label from
        // getMaxSpeedLabelRes.
        KITEBOARD -> R.string.message_details_label_time;
        WINDSURF -> R.string.message_details_label_time;
        ULTRARUN -> R.string.info_field_title_distance;
        SNOWSHOE -> R.string.info_field_title_distance;
        EBIKE -> R.string.info_field_title_distance;
        EMTB -> R.string.info_field_title_distance;
        GRAVEL_BIKE -> R.string.info_field_title_distance;
        ROAD_BIKE -> R.string.info_field_title_distance;
        TOUR_BIKE -> R.string.info_field_title_distance;
        COMMUTE_BIKE -> R.string.info_field_title_distance;
        CYCLOCROSS -> R.string.info_field_title_distance;
        ENDURANCE_HORSEBACK_RIDING -> R.string.message_details_label_time;
        TRACK_ME -> R.string.message_details_label_time;
        NAVIGATE -> R.string.message_details_label_time;
        HUNT -> R.string.message_details_label_time;
    }

    /**
     * Chooses among six labels rather than always max speed. Time goes to RUN, TRAIL_RUN, every
     * bike and MTB constant, OPEN_WATER, KAYAK, BOAT, HIKE, OTHER and FLYING. Pace goes to WALK,
     * SUP, ROW, TACTICAL and ULTRARUN. Max speed goes only to SKI, SNOWBOARD and SURF. Average
     * speed goes to BACKCOUNTRY_SKI, both XC skis, SAIL, SNOWSHOE and ENDURANCE_HORSEBACK_RIDING.
     * Distance goes to JUMPMASTER, KITEBOARD, WINDSURF, TRACK_ME, NAVIGATE and HUNT.
     */
    @StringRes
    fun getMaxSpeedLabelRes(): Int = when (this) {
        RUN, TRAIL_RUN -> R.string.message_details_label_time;
        BIKE -> R.string.message_details_label_time;
        MTB_DOWNHILL -> R.string.message_details_label_time;
        WALK -> R.string.label_pace;
        OPEN_WATER -> R.string.message_details_label_time;
        SUP -> R.string.label_pace;
        ROW -> R.string.label_pace;
        KAYAK -> R.string.message_details_label_time;
        BOAT -> R.string.message_details_label_time;
        JUMPMASTER -> R.string.info_field_title_distance;
        TACTICAL -> R.string.label_pace;
        SKI -> R.string.info_field_title_max_speed;
        SNOWBOARD -> R.string.info_field_title_max_speed;
        BACKCOUNTRY_SKI -> R.string.info_field_title_average_speed;
        XC_CLASSIC_SKI -> R.string.info_field_title_average_speed;
        XC_SKATE_SKI -> R.string.info_field_title_average_speed;
        HIKE -> R.string.message_details_label_time;
        // CLIMB_MOUNTAINEERING is the only constant that gets elevation loss from this method, the
        // same title getElevationGainLabelRes uses for the downhill and ski entries.
        CLIMB_MOUNTAINEERING -> R.string.info_field_title_elevation_loss;
        OTHER -> R.string.message_details_label_time;
        FLYING -> R.string.message_details_label_time;
        SAIL -> R.string.info_field_title_average_speed;
        SURF -> R.string.info_field_title_max_speed;
        MTB_PEDAL_AND_LIFT -> R.string.message_details_label_time;
        KITEBOARD -> R.string.info_field_title_distance;
        WINDSURF -> R.string.info_field_title_distance;
        ULTRARUN -> R.string.label_pace;
        SNOWSHOE -> R.string.info_field_title_average_speed;
        EBIKE -> R.string.message_details_label_time;
        EMTB -> R.string.message_details_label_time;
        GRAVEL_BIKE -> R.string.message_details_label_time;
        ROAD_BIKE -> R.string.message_details_label_time;
        TOUR_BIKE -> R.string.message_details_label_time;
        COMMUTE_BIKE -> R.string.message_details_label_time;
        CYCLOCROSS -> R.string.message_details_label_time;
        ENDURANCE_HORSEBACK_RIDING -> R.string.info_field_title_average_speed;
        TRACK_ME -> R.string.info_field_title_distance;
        NAVIGATE -> R.string.info_field_title_distance;
        HUNT -> R.string.info_field_title_distance;
    }

    /**
     * Returns the elevation-gain title only for HIKE, MTB_PEDAL_AND_LIFT and EMTB. MTB_DOWNHILL,
     * SKI, SNOWBOARD and BACKCOUNTRY_SKI get elevation loss, WINDSURF gets max speed and
     * ENDURANCE_HORSEBACK_RIDING gets distance. Traced together with the two methods above, SKI
     * yields distance, max speed and elevation loss, and HIKE yields distance, time and elevation
     * gain.
     */
    @StringRes
    fun getElevationGainLabelRes(): Int = when (this) {
        // RUN, TRAIL_RUN and OPEN_WATER are the only constants labelled pace here.
        RUN, TRAIL_RUN -> R.string.label_pace;
        BIKE -> R.string.info_field_title_average_speed;
        MTB_DOWNHILL -> R.string.info_field_title_elevation_loss;
        // Time goes to WALK, SUP, ROW, TACTICAL, both XC skis, CLIMB_MOUNTAINEERING, SAIL, SURF,
        // ULTRARUN and SNOWSHOE. The remaining unlisted constants get average speed.
        WALK -> R.string.message_details_label_time;
        OPEN_WATER -> R.string.label_pace;
        SUP -> R.string.message_details_label_time;
        ROW -> R.string.message_details_label_time;
        KAYAK -> R.string.info_field_title_average_speed;
        BOAT -> R.string.info_field_title_average_speed;
        JUMPMASTER -> R.string.info_field_title_average_speed;
        TACTICAL -> R.string.message_details_label_time;
        SKI -> R.string.info_field_title_elevation_loss;
        SNOWBOARD -> R.string.info_field_title_elevation_loss;
        BACKCOUNTRY_SKI -> R.string.info_field_title_elevation_loss;
        XC_CLASSIC_SKI -> R.string.message_details_label_time;
        XC_SKATE_SKI -> R.string.message_details_label_time;
        HIKE -> R.string.info_field_title_elevation_gain;
        CLIMB_MOUNTAINEERING -> R.string.message_details_label_time;
        OTHER -> R.string.info_field_title_average_speed;
        FLYING -> R.string.info_field_title_average_speed;
        SAIL -> R.string.message_details_label_time;
        SURF -> R.string.message_details_label_time;
        MTB_PEDAL_AND_LIFT -> R.string.info_field_title_elevation_gain;
        KITEBOARD -> R.string.info_field_title_average_speed;
        WINDSURF -> R.string.info_field_title_max_speed;
        ULTRARUN -> R.string.message_details_label_time;
        SNOWSHOE -> R.string.message_details_label_time;
        EBIKE -> R.string.info_field_title_average_speed;
        EMTB -> R.string.info_field_title_elevation_gain;
        GRAVEL_BIKE -> R.string.info_field_title_average_speed;
        ROAD_BIKE -> R.string.info_field_title_average_speed;
        TOUR_BIKE -> R.string.info_field_title_average_speed;
        COMMUTE_BIKE -> R.string.info_field_title_average_speed;
        CYCLOCROSS -> R.string.info_field_title_average_speed;
        ENDURANCE_HORSEBACK_RIDING -> R.string.info_field_title_distance;
        TRACK_ME -> R.string.info_field_title_average_speed;
        NAVIGATE -> R.string.info_field_title_average_speed;
        // HUNT, TRACK_ME and NAVIGATE each yield time, distance and average speed across the three
        // label methods.
        HUNT -> R.string.info_field_title_average_speed;
    }

}
