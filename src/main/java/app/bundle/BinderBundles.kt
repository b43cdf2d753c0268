/*
 * Wraps Bundle.putBinder in a JVM-static helper whose NewApi lint warning is suppressed.
 */
package app.bundle

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.IBinder

object BinderBundles {
    @SuppressLint("NewApi")
    @JvmStatic
    fun putBinder(bundle: Bundle, key: String, value: IBinder?) {
        bundle.putBinder(key, value)
    }
}
