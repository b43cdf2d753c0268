package app.map

/**
 * An edit that the map overlays apply on the map thread: line edits, label changes and annotation
 * actions.
 */
interface MapEditOperation
