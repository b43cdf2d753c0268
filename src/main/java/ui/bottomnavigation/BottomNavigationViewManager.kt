package ui.bottomnavigation

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.garmin.android.apps.explore.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.reactivex.subjects.BehaviorSubject
import navigation2.BottomNavigationSetup
import io.reactivex.Observable

/**
 * The main screen's bottom navigation: links the bar to the navigation host once the activity is created, so
 * each item opens its tab's graph, and reports the label of each destination shown.
 */
class BottomNavigationViewManager(private val activity: AppCompatActivity) : LifecycleObserver {

    private val destinationLabels = BehaviorSubject.create<String>()

    private var navController: NavController? = null

    private val destinationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        destinationLabels.onNext(destination.label?.toString().orEmpty())
    }

    private val bottomNavigationView: BottomNavigationView
        get() = ActivityCompat.requireViewById(activity, R.id.bottom_navigation_view)

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        val navHost = activity.supportFragmentManager.findFragmentById(R.id.exploreNavContainer) as NavHostFragment
        val controller = navHost.navController
        BottomNavigationSetup.setupWithNavController(bottomNavigationView, controller)
        controller.addOnDestinationChangedListener(destinationListener)
        navController = controller
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        navController?.removeOnDestinationChangedListener(destinationListener)
        navController = null
    }

    /** The label of each destination shown, the current one first. */
    fun observeDestinationLabel(): Observable<String> = destinationLabels

    /** True while the shown destination is the first screen of its tab's graph. */
    fun isOnStartDestination(): Boolean {
        val destination = navController?.currentDestination ?: return true
        return destination.parent?.startDestinationId == destination.id
    }

    /**
     * Checks the bar's item of the given tab graph, as the tab's first screen reports it. The first screen of the start
     * graph reports while the activity's layout is still being inflated, before the bar is in the activity; the bar's
     * link to the navigation checks that item once it is set up.
     */
    fun setCurrentNavGraph(@IdRes graphId: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)?.menu?.findItem(graphId)?.isChecked = true
    }
}
