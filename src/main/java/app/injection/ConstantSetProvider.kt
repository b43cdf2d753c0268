package app.injection

import bu.r0_2
import device.pairing.SmartResponseListener

object ConstantSetProvider {
    @JvmStatic
    fun getDefaultConsentItems(): Set<SmartResponseListener> = r0_2.f()
}
