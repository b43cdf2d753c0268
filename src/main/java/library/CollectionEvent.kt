/*
 * Base type for events about changes to a collection.
 */
package library

sealed class CollectionEvent
