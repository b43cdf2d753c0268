/*
 * Turns a flow of maps into a flow of each map's key set.
 */
package com.garmin.explore.deviceinteraction.navigation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun <K> Flow<Map<K, Any?>>.keySets(): Flow<Set<K>> = map { map -> map.keys }
