package app.playback

import com.garmin.explore.assets.Activity

/**
 * True only when sport and subSport together map to the hunting-with-dogs activity.
 */
fun PlaybackLineModel.isHuntingWithDogs() = Activity.of(sport, subSport) == Activity.HUNTING_WITH_DOGS
