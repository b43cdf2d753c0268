package ui.devices

import device.unit.UnitId

/** A device offered by the collection device rule: a paired device, or the placeholder after them. */
sealed class PairedDevice {
    /** The unit the device rule stores, null for the placeholder. */
    abstract val id: UnitId?

    abstract fun name(): String

    data class Device(val unitId: UnitId, val name: String, val imageUrl: String) : PairedDevice() {
        override val id: UnitId get() = unitId

        override fun name(): String = name
    }

    class Placeholder : PairedDevice() {
        override val id: UnitId? get() = null

        override fun name(): String = ""
    }
}
