package devicedata

import device.unit.UnitId
import io.reactivex.processors.BehaviorProcessor

/**
 * Holds the device setups still waiting to be finished and hands them out through pendingSetups(),
 * starting with none. Nothing in the program adds a setup yet, so the list stays empty.
 */
class DeviceSetupRepository {
    private val setups = BehaviorProcessor.createDefault(emptyList<PendingSetup>())

    /**
     * The current list of pending setups, then each new list.
     */
    fun pendingSetups(): io.reactivex.Flowable<List<PendingSetup>> = setups

    data class PendingSetup(val device: Device)

    data class Device(val name: String, val unitId: UnitId)
}
