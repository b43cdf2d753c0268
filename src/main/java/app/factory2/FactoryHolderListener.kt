/*
 * Callback that receives FactoryHolderEvent notifications and also implements d_2.b_2.
 */
package app.factory2

import w0.d_2

interface FactoryHolderListener: d_2.b_2 {
    fun onEvent(event: FactoryHolderEvent)
}
