package app.ui.support

import android.content.Context
import android.view.Window
import androidx.navigation.NavController
import app.binding.ActivityMainBinding
import ui.MainActivity

abstract class MainActivityAccessors {

    companion object {

        @JvmStatic
        fun getContext(mainActivity: MainActivity): Context = mainActivity

        @JvmStatic
        fun getNavController(mainActivity: MainActivity): NavController = mainActivity.navController

        /**
         * Returns the activity's view binding.
         */
        @JvmStatic
        fun getNavigationState(mainActivity: MainActivity): ActivityMainBinding = mainActivity.binding

        @JvmStatic
        fun getWindow(mainActivity: MainActivity): Window = mainActivity.window
    }
}
