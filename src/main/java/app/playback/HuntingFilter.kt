/*
 * Tells whether a playback line's sport and sub-sport resolve to the hunting-with-dogs activity.
 */
package app.playback

import com.garmin.explore.assets.Activity

fun PlaybackLineController.PlayBackLineModel.isHuntingWithDogs() = Activity.findBySportAndSubSport(sport, subSport) == Activity.HUNTING_WITH_DOGS
