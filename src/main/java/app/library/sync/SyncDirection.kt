/*
 * Models sync direction as three singleton states or a transfer from or to one paired device.
 */
package app.library.sync

import device.model.PairedDevice

sealed class SyncDirection {
    object None : SyncDirection()
    object Unknown : SyncDirection()
    object Both : SyncDirection()
    data class FromDevice(val device: PairedDevice) : SyncDirection()
    data class ToDevice(val device: PairedDevice) : SyncDirection()
}
