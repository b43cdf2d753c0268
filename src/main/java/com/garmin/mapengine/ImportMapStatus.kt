/*
 * Tracks progress states of map import and delete-all operations.
 */
package com.garmin.mapengine

enum class ImportMapStatus {
    None,
    ImportInProgress,
    ImportFinished,
    DeleteAllInProgress,
    DeleteAllFinished;
}
