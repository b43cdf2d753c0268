/*
 * Pairs each weather alert type with a fixed Short code that is its FIT weather severe type value.
 * The 84 entries carry 84 distinct codes that together fill 1 to 84 with no gap, so a reverse
 * lookup from code to entry never finds two matches.
 */
package com.garmin.net.weather.model

/**
 * The type of weather alert.
 *
 * @property theFITWeatherSevereTypeValue the matching FIT weather severe type value
 */
enum class AlertType(
        val theFITWeatherSevereTypeValue: Short
) {
    /**
     * Declaration order does not follow the codes, so an entry's ordinal cannot stand in for its
     * code: TORNADO has ordinal 60 but code 1, and ASHFALL has ordinal 0 but code 66.
     */
    ASHFALL(66),
    AIR_STAGNATION(81),
    AIR_QUALITY(79),
    BLOWING_SNOW(36),
    BRISK_WIND(80),
    BLIZZARD(16),
    COASTAL_FLOOD(44),
    STORM_SURGE(41),
    HIGH_WATER_LEVEL(65),
    DUST_STORM(21),
    BLOWING_DUST(70),
    EXTREME_COLD(25),
    ARCTIC_OUTFLOW(38),
    EXCESSIVE_HEAT(46),
    AREAL_FLOOD(43),
    FLASH_FLOOD(13),
    DENSE_FOG(68),
    FLOOD(75),
    FROST(73),
    FIRE_WEATHER(74),
    FREEZE(72),
    GALE(52),
    HURRICANE_FORCE_WIND(7),
    INLAND_HURRICANE(6),
    HEAVY_SNOW(28),
    HEAT(47),
    HUMIDEX(51),
    HUMIDEX_AND_HEALTH(50),
    HIGH_HEAT_AND_HUMIDITY(49),
    HURRICANE(3),
    HIGH_WIND(22),
    HYDROLOGICAL(83),
    DEBRIS_FLOW(19),
    HARD_FREEZE(71),
    SLEET(33),
    ICE_STORM(17),
    LAKE_EFFECT_BLOWING_SNOW(29),
    LAKE_EFFECT_SNOW(31),
    LOW_WATER(82),
    LAKESHORE_FLOOD(45),
    LAKE_WIND(57),
    MARINE_WEATHER(58),
    WATERSPOUT(8),
    SPECIAL_MARINE(54),
    SQUALL(55),
    SNOW_AND_BLOWING_SNOW(35),
    SNOW_SQUALL(30),
    SMALL_CRAFT(62),
    SMALL_CRAFT_ROUGH_BAR(64),
    SMALL_CRAFT_WINDS(63),
    SMALL_CRAFT_HAZARDOUS_SEAS(60),
    STRONG_WIND(56),
    DENSE_SMOKE(69),
    SMOG(78),
    SNOW(37),
    SNOWFALL(34),
    STORM(40),
    HIGH_SURF(77),
    SEVERE_THUNDERSTORM(9),
    INLAND_TROPICAL_STORM(15),
    TORNADO(1),
    TROPICAL_STORM(14),
    TSUNAMI(2),
    TYPHOON(5),
    FREEZING_SPRAY(53),
    HEAVY_FREEZING_SPRAY(24),
    WIND_CHILL(26),
    COLD_WAVE(27),
    WIND(59),
    WINTER_STORM(23),
    WINTER_WEATHER(32),
    FREEZING_FOG(67),
    FREEZING_RAIN(18),
    FREEZING_DRIZZLE(39),
    FLASH_FREEZE(20),
    EXTREME_WIND(4),
    LES_SUETES_WIND(11),
    WRECKHOUSE_WINDS(10),
    RAINFALL(42),
    WEATHER(48),
    SPECIAL_WEATHER(84),
    HAZARDOUS_SEAS(61),
    AVALANCHE(12),
    /**
     * To keep the codes unique, a new entry would take 85, the smallest code not yet used.
     */
    RIP_TIDE(76);

}
