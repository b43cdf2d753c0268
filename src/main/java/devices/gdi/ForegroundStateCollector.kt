package devices.gdi

import kotlinx.coroutines.flow.FlowCollector

/**
 * Feed device connection tracker with foreground state
 */
class ForegroundStateCollector(private val service: GdiForegrounderService) :
    FlowCollector<Boolean> {
    /**
     * Every emitted value is forwarded unchanged, including repeats.
     */
    override suspend fun emit(value: Boolean) {
        service.deviceManager.setForeground(value)
    }
}
