/*
 * Companion factories that each return a Navigation, either the default one or one of the two
 * external navigation types. Every call builds a fresh object, with no caching.
 */
package app.injection

import app.navigation.DefaultNavigation
import androidx.navigation.Navigation
import externalnavigation.HydraNavigation
import externalnavigation.WazeNavigation

/**
 * The Navigation module.
 */
abstract class NavigationModule {

    companion object {

        @JvmStatic
        fun createDefaultNavigation(): Navigation {
            return DefaultNavigation()
        }

        @JvmStatic
        fun createHydraNavigation(): Navigation {
            return HydraNavigation()
        }

        @JvmStatic
        fun createWazeNavigation(): Navigation {
            return WazeNavigation()
        }
    }
}
