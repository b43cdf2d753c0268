/*
 * Static accessors, callable from Java through @JvmStatic, that expose a MainActivity's context,
 * window, binding and the nav controller of its exploreNavContainer.
 */
package app.ui.support

import android.content.Context
import android.view.Window
import androidx.navigation.NavController
import androidx.navigation.findNavController
import app.binding.ActivityMainBinding
import com.garmin.android.apps.explore.R
import ui.MainActivity

abstract class MainActivityAccessors {

    companion object {

        @JvmStatic
        fun getContext(mainActivity: MainActivity): Context = mainActivity

        @JvmStatic
        fun getNavController(mainActivity: MainActivity): NavController =
            mainActivity.findNavController(R.id.exploreNavContainer)

        @JvmStatic
        fun getNavigationState(mainActivity: MainActivity): ActivityMainBinding = mainActivity.binding

        @JvmStatic
        fun getWindow(mainActivity: MainActivity): Window = mainActivity.window
    }
}
