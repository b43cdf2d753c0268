/*
 * Keeps pooling container listeners in insertion order. Adding one twice stores it twice, and
 * removing drops only its first entry.
 */
package app.view.pooling

import androidx.customview.poolingcontainer.PoolingContainerListener

class PoolingContainerListenerHolder {

    private val listeners = ArrayList<PoolingContainerListener>()

    fun addListener(listener: PoolingContainerListener) {
        listeners += listener
    }

    fun removeListener(listener: PoolingContainerListener) {
        listeners -= listener
    }
}
