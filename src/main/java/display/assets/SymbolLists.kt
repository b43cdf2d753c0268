/*
 * Groups `Symbol` constants into named category lists, each a read-only `List` built with
 * `listOf`, so its order is exactly the order written here. The lists share no state, but many
 * symbols appear in several of them. For example, `LIGHTHOUSE` is in the marine, landmark, buoy
 * and business lists. Adding or removing a symbol in one list leaves every other list unchanged,
 * so a symbol meant for several categories must be edited in each one.
 */
package display.assets

import com.garmin.explore.assets.Symbol

/**
 * The first rows group colours in the same order: blue, green, red, then yellow, then one extra
 * symbol. The arrows run clockwise in eight steps from `ARROW_UP` to `ARROW_UP_LEFT`. Any code
 * that shows these in order will show those groups side by side.
 */
val generalSymbols = listOf(
    Symbol.BLUE_FLAG, Symbol.GREEN_FLAG, Symbol.RED_FLAG, Symbol.FLAG_YELLOW, Symbol.CIVIL,
    Symbol.BLUE_PIN, Symbol.GREEN_PIN, Symbol.RED_PIN, Symbol.PIN_YELLOW, Symbol.GOLF,
    Symbol.BLUE_BLOCK, Symbol.GREEN_BLOCK, Symbol.RED_BLOCK, Symbol.SQUARE_YELLOW, Symbol.STADIUM,
    Symbol.BUOY_BLUE, Symbol.BUOY_GREEN, Symbol.BUOY_RED, Symbol.BUOY_WHITE, Symbol.BUOY_AMBER,
    Symbol.BUOY_BLACK, Symbol.BUOY_ORANGE, Symbol.BUOY_VIOLET,
    Symbol.SMALL_CITY, Symbol.MEDIUM_CITY, Symbol.LARGE_CITY, Symbol.CROSSING, Symbol.HOUSE,
    Symbol.FHS_FACILITY, Symbol.LODGE, Symbol.MUSEUM,
    Symbol.RED_TRIANGLE, Symbol.YELLOW_TRIANGLE, Symbol.GREEN_TRIANGLE, Symbol.BLUE_TRIANGLE,
    Symbol.RED_CIRCLE, Symbol.CIRCLE_YELLOW, Symbol.GREEN_CIRCLE, Symbol.BLUE_CIRCLE,
    Symbol.SM_RED_CIRCLE, Symbol.SM_YELLOW_CIRCLE, Symbol.SM_GREEN_CIRCLE, Symbol.SM_BLUE_CIRCLE,
    Symbol.RED_A, Symbol.RED_B, Symbol.RED_C, Symbol.RED_D, Symbol.BLUE_1, Symbol.BLUE_2, Symbol.BLUE_3, Symbol.BLUE_4,
    Symbol.CIRCLE_X,
    Symbol.ARROW_UP, Symbol.ARROW_UP_RIGHT, Symbol.ARROW_RIGHT, Symbol.ARROW_DOWN_RIGHT, Symbol.ARROW_DOWN,
    Symbol.ARROW_DOWN_LEFT, Symbol.ARROW_LEFT, Symbol.ARROW_UP_LEFT,
    Symbol.PERSON, Symbol.STAR, Symbol.HEART
)

/**
 * `CAMP` is shared with the hunting and marine lists. `GOLF` is shared with the general and
 * business lists. `KAYAK` and `CANOE` also appear in the marine and road lists. Removing one of
 * them here does not remove it from those other lists.
 */
val recreationSymbols = listOf(
    Symbol.CAMP, Symbol.TRAIL_HEAD, Symbol.PARK, Symbol.FOREST, Symbol.SUMMIT,
    Symbol.FISH, Symbol.GEOCACHE, Symbol.GEOCACHE_FND, Symbol.PICNIC, Symbol.RESTROOMS, Symbol.SHOWERS,
    Symbol.BEACH, Symbol.RV_PARK, Symbol.SCENIC, Symbol.SNOWSKI, Symbol.XSKI, Symbol.SWIMMING,
    Symbol.WATER_SKIING, Symbol.GOLF, Symbol.BIKE_TRAIL, Symbol.DRINKING_WATER, Symbol.TUNNEL,
    Symbol.PARACHUTE_AREA, Symbol.GLIDER, Symbol.ULTRALIGHT, Symbol.SNOW_MOBILE, Symbol.SHELTER,
    Symbol.CAMP_FIRE, Symbol.BINOCULARS, Symbol.KAYAK, Symbol.CANOE, Symbol.HORSE_TRACKS,
    Symbol.TREE, Symbol.SHORT_GRASS, Symbol.TALL_GRASS
)

/**
 * `LODGE` also appears in the general list, and `CAMP` in the recreation and marine lists. The
 * rest of this list is mostly symbols not used in the other lists here.
 */
val huntingSymbols = listOf(
    Symbol.UPLAND_GAME, Symbol.WATERFOWL, Symbol.FURBEARER, Symbol.SMALL_GAME, Symbol.BIG_GAME,
    Symbol.COVEY, Symbol.COVER, Symbol.TREE_QUARRY, Symbol.WATER_SOURCE, Symbol.FOOD_SOURCE,
    Symbol.TRACKS, Symbol.BLOOD, Symbol.TRUCK, Symbol.ATV, Symbol.LODGE, Symbol.CAMP,
    Symbol.BLIND, Symbol.TREE_STAND, Symbol.HUNTING, Symbol.XERO_CAMERA, Symbol.CREEK_CROSSING,
    Symbol.DEER_SIGN_SCRAPE, Symbol.DEER_SIGN_RUB, Symbol.ELK, Symbol.ELK_WALLOW,
    Symbol.SHED_ANTLERS, Symbol.TURKEY, Symbol.TRACKS_DEER, Symbol.TRACKS_TURKEY
)

/**
 * `BEACH`, `FISH`, `SWIMMING` and `WATER_SKIING` are shared with the recreation list. `HORN`,
 * `LIGHT`, `WBUOY` and `RBCN` are shared with the buoy list.
 */
val marineSymbols = listOf(
    Symbol.ANCHOR, Symbol.FISH, Symbol.MOB, Symbol.DIVE1, Symbol.DIVE2, Symbol.BEACH,
    Symbol.SKULL, Symbol.LIGHT, Symbol.WBUOY, Symbol.SHIPWRECK, Symbol.RBCN, Symbol.HORN,
    Symbol.CONTROLLED, Symbol.RESTRICTED, Symbol.DANGER, Symbol.KNIFE, Symbol.BRIDGE, Symbol.DAM,
    Symbol.SWIMMING, Symbol.BOAT_RAMP, Symbol.WATER_SKIING, Symbol.RESTROOMS, Symbol.FUEL,
    Symbol.CAMP, Symbol.MARINA, Symbol.LIGHTHOUSE, Symbol.KAYAK, Symbol.CANOE
)

/**
 * `HOUSE` and `FHS_FACILITY` follow each other here just as they do in the general list.
 */
val landmarkSymbols = listOf(
    Symbol.HOUSE, Symbol.FHS_FACILITY, Symbol.BUILDING, Symbol.CHURCH, Symbol.CEMETERY,
    Symbol.HORN, Symbol.TALL_TOWER, Symbol.SHORT_TOWER, Symbol.RBCN, Symbol.OIL_FIELD,
    Symbol.MINE, Symbol.DRINKING_WATER, Symbol.SCHOOL, Symbol.CROSSING, Symbol.CIVIL,
    Symbol.BRIDGE, Symbol.BADGE, Symbol.BELL, Symbol.LIGHTHOUSE, Symbol.WIND_TURBINE, Symbol.ROCKS
)

/**
 * `PERSON` and `STAR` also appear near the end of the general list. `STOP`, `TRAFFIC_LIGHT` and
 * `EXIT_SIGN` are shared with the service list.
 */
val roadSymbols = listOf(
    Symbol.CAR, Symbol.CARRNTL, Symbol.CAR_REPAIR, Symbol.FUEL, Symbol.GASPLUS,
    Symbol.WEIGH_STATION, Symbol.AIRPORT, Symbol.PRIVATE, Symbol.SCHOOL, Symbol.TRUCK_STOP,
    Symbol.WRECKER, Symbol.TUNNEL, Symbol.TOLL_BOOTH, Symbol.RESTROOMS, Symbol.KNIFE, Symbol.LODGING,
    Symbol.CROSSING, Symbol.BRIDGE, Symbol.PARKING, Symbol.CIRCLE_X, Symbol.INFO, Symbol.ALERT,
    Symbol.ST_INT, Symbol.SNOW_MOBILE, Symbol.KAYAK, Symbol.CANOE, Symbol.HORSE_TRACKS,
    Symbol.STOP, Symbol.TRAFFIC_LIGHT, Symbol.EXIT_SIGN, Symbol.FLAG_USA, Symbol.PERSON,
    Symbol.STAR, Symbol.CROSS_RED
)

/**
 * Contains all eight single-colour buoys from the general list, plus the two-colour buoys and the
 * light and sound markers that appear only in marine-related lists.
 */
val buoySymbols = listOf(
    Symbol.BUOY_AMBER, Symbol.BUOY_BLACK, Symbol.BUOY_BLUE, Symbol.BUOY_GREEN_WHITE, Symbol.BUOY_GREEN,
    Symbol.BUOY_GREEN_RED, Symbol.BUOY_ORANGE, Symbol.BUOY_RED_GREEN, Symbol.BUOY_RED_WHITE,
    Symbol.BUOY_RED, Symbol.BUOY_VIOLET, Symbol.BUOY_WHITE, Symbol.BUOY_WHITE_GREEN, Symbol.BUOY_WHITE_RED,
    Symbol.WBUOY, Symbol.RBCN, Symbol.HORN, Symbol.LIGHT, Symbol.LIGHTHOUSE
)

/**
 * Overlaps heavily with the business list, for example `FIRST_AID`, `PHARMACY`, `LODGING` and
 * `SHOPPING_CENTER`.
 */
val serviceSymbols = listOf(
    Symbol.SHOPPING_CENTER, Symbol.PICNIC, Symbol.TELEPHONE, Symbol.AIRPORT, Symbol.RESTROOMS,
    Symbol.INFO, Symbol.KNIFE, Symbol.LODGING, Symbol.SHOWERS, Symbol.BOAT_RAMP,
    Symbol.WATER_SKIING, Symbol.SWIMMING, Symbol.FITNESS, Symbol.ICESKATE, Symbol.FIRST_AID,
    Symbol.PHARMACY, Symbol.PARKING, Symbol.CROSSING, Symbol.TRAIL_HEAD, Symbol.BIKE_TRAIL,
    Symbol.SKULL, Symbol.SNOWSKI, Symbol.XSKI, Symbol.BRIDGE, Symbol.DAM, Symbol.CIRCLE_X,
    Symbol.ST_INT, Symbol.HUNTING, Symbol.STOP, Symbol.CROSS_RED, Symbol.PERSON, Symbol.HEART,
    Symbol.EXIT_SIGN, Symbol.TRAFFIC_LIGHT
)

/**
 * `FUEL` and `GASPLUS` open this list in the same order they have in the road list.
 */
val businessSymbols = listOf(
    Symbol.FUEL, Symbol.GASPLUS, Symbol.DOLLAR, Symbol.MUG, Symbol.STORE, Symbol.MOVIE,
    Symbol.FASTFOOD, Symbol.PIZZA, Symbol.KNIFE, Symbol.FOOD_ASIAN, Symbol.FOOD_DELI,
    Symbol.FOOD_ITALIAN, Symbol.FOOD_SEAFOOD, Symbol.FOOD_STEAK, Symbol.LODGING,
    Symbol.SHOPPING_CENTER, Symbol.AIRPORT, Symbol.PRIVATE, Symbol.FITNESS, Symbol.THEATER,
    Symbol.FIRST_AID, Symbol.PHARMACY, Symbol.POST_OFFICE, Symbol.MUSEUM, Symbol.GOLF,
    Symbol.BALL, Symbol.BOWLING, Symbol.AMUSE_PK, Symbol.STADIUM, Symbol.ZOO, Symbol.INFO,
    Symbol.ALERT, Symbol.LIGHTHOUSE, Symbol.BINOCULARS, Symbol.CEMETERY, Symbol.CROSS_RED,
    Symbol.FLAG_USA
)
