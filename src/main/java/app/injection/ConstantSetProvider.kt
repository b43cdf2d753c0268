/*
 * Gives the injection graph an empty default set of consent items.
 */
package app.injection

import device.pairing.SmartResponseListener

object ConstantSetProvider {
    @JvmStatic
    fun getDefaultConsentItems(): Set<SmartResponseListener> = emptySet()
}
