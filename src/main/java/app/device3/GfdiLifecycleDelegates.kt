/*
 * Converts each of six feature implementations to GfdiConnectionLifecycleDelegate by returning the
 * argument unchanged, typed as the interface. The functions compile only because each parameter
 * type already implements that interface, and none of them wraps or copies the instance.
 */
package app.device3

import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate
import com.garmin.explore.deviceinteraction.library.ExploreSyncManagerImpl
import app.messaging.MessagingService
import contactsync.ContactSyncDelegate
import explore.livetrack.di.InReachTrackingDelegate
import inject.weather.WeatherDelegate
import app.sync.action.NavigationManager

/**
 * Exposes each implementation as a [GfdiConnectionLifecycleDelegate].
 */
object GfdiLifecycleDelegates {

    @JvmStatic
    fun asLifecycleDelegate(impl: ContactSyncDelegate): GfdiConnectionLifecycleDelegate {
        return impl
    }

    @JvmStatic
    fun asLifecycleDelegate(impl: ExploreSyncManagerImpl): GfdiConnectionLifecycleDelegate {
        return impl
    }

    @JvmStatic
    fun asLifecycleDelegate(impl: WeatherDelegate): GfdiConnectionLifecycleDelegate {
        return impl
    }

    @JvmStatic
    fun asLifecycleDelegate(impl: InReachTrackingDelegate): GfdiConnectionLifecycleDelegate {
        return impl
    }

    @JvmStatic
    fun asLifecycleDelegate(impl: NavigationManager): GfdiConnectionLifecycleDelegate {
        return impl
    }

    /**
     * This one also returns the same instance, but it has a separate name instead of another
     * asLifecycleDelegate overload.
     */
    @JvmStatic
    fun asLifecycleDelegate2(impl: MessagingService): GfdiConnectionLifecycleDelegate {
        return impl
    }
}
