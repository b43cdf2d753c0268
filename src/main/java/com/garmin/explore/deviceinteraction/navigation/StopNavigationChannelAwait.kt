/*
 * Suspends until the stop channel delivers one element, which is ignored.
 */
package com.garmin.explore.deviceinteraction.navigation

internal suspend fun NavigationManagerImpl.StopNavigationChannel.await() {
    channel.receive()
}
