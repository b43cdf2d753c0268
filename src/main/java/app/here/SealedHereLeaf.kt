package app.here

/**
 * Extended only by the response types of com.garmin.explore.here.
 */
abstract class SealedHereLeaf
