package androidx.fragment.app

import android.os.Bundle

/**
 * androidx.fragment.app's FragmentKt result helpers under their shortened name: d() is
 * setFragmentResultListener.
 */
object o_2 {
    fun d(fragment: Fragment, requestKey: String, listener: (requestKey: String, bundle: Bundle) -> Unit) =
        fragment.setFragmentResultListener(requestKey, listener)
}
