/*
 * Wraps Bundle.putSize and putSizeF in JVM-static helpers with NewApi lint suppressed; bundleOf
 * stores Size and SizeF values through them.
 */
package app.bundle

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Size
import android.util.SizeF

object SizeBundles {
    @SuppressLint("NewApi")
    @JvmStatic
    fun putSize(bundle: Bundle, key: String, value: Size?) {
        bundle.putSize(key, value)
    }

    @SuppressLint("NewApi")
    @JvmStatic
    fun putSizeF(bundle: Bundle, key: String, value: SizeF?) {
        bundle.putSizeF(key, value)
    }
}
