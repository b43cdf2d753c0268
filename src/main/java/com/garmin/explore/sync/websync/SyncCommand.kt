/*
 * Defines web sync commands; START is the only one.
 */
package com.garmin.explore.sync.websync

enum class SyncCommand {

    START
}
