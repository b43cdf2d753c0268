/*
 * Property-delegate helpers that pass a bind function to FragmentViewBindingDelegate;
 * fragmentViewBinding uses R.id.main_layout as the tag key, so every fragment using it caches
 * under that key on its own root view.
 */
package app.ui.support

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.garmin.android.apps.explore.R
import kotlin.properties.ReadOnlyProperty

fun <T : ViewBinding> Fragment.createFragmentViewBinding(@IdRes viewId: Int, bind: (View) -> T): ReadOnlyProperty<Fragment, T> =
    FragmentViewBindingDelegate(viewId, bind)

fun <T : ViewBinding> Fragment.fragmentViewBinding(bind: (View) -> T) =
    createFragmentViewBinding(R.id.main_layout, bind)
