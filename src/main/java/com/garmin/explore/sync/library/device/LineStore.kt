/*
 * Names three line stores; declaration order gives them ordinals 0, 1 and 2.
 */
package com.garmin.explore.sync.library.device

enum class LineStore { LIBRARY, ACTIVE, ASSET }
