/*
 * Pairs an embedded stream row with its counts of tracked dogs and tracked devices.
 */
package app.talberen

import androidx.room.Embedded

data class AssetStreamEntityWithDogAndDeviceCount(
    @Embedded
    val stream: AssetStreamEntity,
    val dogCount: Int,
    val deviceCount: Int,
) {
    companion object
}
