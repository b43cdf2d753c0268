/*
 * Lists activity profiles, each identified by a sport and sub sport code pair, and resolves a pair
 * back to an entry. Lookup keeps the entries with the given sport, prefers an exact sub sport
 * match and otherwise falls back to that sport's sub sport 0 entry. It returns null only when the
 * sport has no entries at all.
 */
package com.garmin.explore.assets

enum class Activity(val sport: Int, val subSport: Int) {
    ALPINE_SKIING(13, 0),
    BACKCOUNTRY_SKIING(13, 37),
    BOATING(23, 0),
    BOXING(47, 0),
    CROSS_COUNTRY_SKIING(12, 0),
    CROSS_COUNTRY_SKYING_SKATE(
        12,
        42,
    ),
    CYCLING(2, 0),
    CYCLING_COMMUTING(2, 48),
    CYCLING_CYCLOCROSS(2, 11),
    CYCLING_DOWNHILL(2, 9),
    CYCLING_GRAVEL_BIKING(2, 46),
    CYCLING_INDOOR(2, 6),
    CYCLING_MOUNTAIN(2, 8),
    CYCLING_ROAD(2, 7),
    /**
     * EBIKING uses sport 21 while its fitness and mountain variants use sport 2. So (2, 28) finds
     * EBIKING_FITNESS, but (21, 28) falls back to EBIKING.
     */
    EBIKING(21, 0),
    EBIKING_FITNESS(2, 28),
    EBIKING_MOUNTAIN(2, 47),
    EQUIPMENT_ELLIPTICAL(4, 15),
    EQUIPMENT_STAIR_CLIMBING(4, 16),
    FLOOR_CLIMBING(48, 0),
    FLYING(20, 0),
    GENERIC(0, 0),
    GENERIC_NAVIGATE(0, 50),
    GENERIC_TRACK_ME(0, 51),
    GOLF(25, 0),
    HIKING(17, 0),
    HORSEBACK_RIDING(27, 0),
    HUNTING(28, 0),
    HUNTING_WITH_DOGS(28, 72),
    JUMPMASTER(46, 0),
    KAYAKING(41, 0),
    KITESURFING(44, 0),
    MOUNTAINEERING(16, 0),
    MULTISPORT(18, 0),
    ROWING(15, 0),
    ROWING_INDOOR(15, 14),
    RUNNING(1, 0),
    RUNNING_INDOOR(1, 45),
    RUNNING_TRACK(1, 4),
    RUNNING_TRAIL(1, 3),
    RUNNING_TREADMILL(1, 1),
    SAILING(32, 0),
    SNOWBOARDING(14, 0),
    SNOWSHOEING(35, 0),
    STAND_UP_PADDLEBOARDING(37, 0),
    STOPWATCH(52, 0),
    SURFING(38, 0),
    SWIMMING(5, 0),
    SWIMMING_OPEN_WATER(5, 18),
    SWIMMING_POOL(5, 17),
    TACTICAL(45, 0),
    TRAINING_CARDIO(10, 26),
    TRAINING_STRENGTH(10, 20),
    TRAINING_YOGA(10, 43),
    ULTRA_RUN(1, 67),
    WALKING(11, 0),
    WINDSURFING(43, 0),
    ;

    companion object {
        /**
         * Resolves to GENERIC. The !! would throw during class initialisation if no (0, 0) entry
         * existed.
         */
        val DEFAULT = findBySportAndSubSport(0, 0)!!

        /**
         * Falls back to the sport's entry with sub sport 0 when the sub sport has no exact match.
         */
        fun findBySportAndSubSport(sport: Int, subSport: Int): Activity? {
            // Scans a fresh values() array on every call; no index is cached.
            val sportValues = values().filter { it.sport == sport }
            // For example, (1, 99) has no exact match and returns RUNNING, and (99, 0) finds no
            // sport entries and returns null.
            return sportValues.find { it.subSport == subSport }
                ?: sportValues.find { it.subSport == 0 }
        }
    }
}
