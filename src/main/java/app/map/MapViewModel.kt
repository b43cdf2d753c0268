package app.map

/**
 * The map screen's state holder (projection, render state and results) under the name its views use; the
 * injector hands the one [MapStateStore] to them.
 */
typealias MapViewModel = MapStateStore
