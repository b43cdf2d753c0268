/*
 * Sort orders for collection item lists; waypoint selection handles only the first four.
 */
package ui.collection.collectionitems

enum class Sort {
    NAME, DISTANCE, DATE, SYMBOL, COLOR, SPORT;
}
