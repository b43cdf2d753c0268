package com.garmin.android.apps.explore

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.explore.provider.HasGpxExportFeature
import app.injection.root.ExploreAppComponent
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector

/**
 * The application: it builds the injection root, through which activities, fragments, services,
 * receivers and providers are injected, and runs what the app runs once at launch.
 */
class ExploreApplication : Application(), HasAndroidInjector, HasGpxExportFeature {

    /**
     * Built on first use: the manifest's content providers are created, and injected, before [onCreate] (as a
     * DaggerApplication injects itself when its first provider asks).
     */
    val component: ExploreAppComponent by lazy { ExploreAppComponent.create(this) }

    private val injector by lazy { component.androidInjector() }

    override fun onCreate() {
        super.onCreate()
        // The sign-in library is set up when the process's lifecycle is created (already so here, so at once), and
        // follows the app to the foreground and back; the device manager reads the sign-in environment as it starts.
        ProcessLifecycleOwner.get().lifecycle.addObserver(component.mobileAuthLifecycleObserver())
        // The device manager's thread and receivers are started once, for the life of the process, after the
        // sign-in library (observers are told in the order they were added).
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) = component.remoteDeviceManager().initRemoteDeviceManager()
        })
        // The phone's location and heading go to the live lines and the navigation while the app is in the foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(component.exploreLocationLifecycleObserver())
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    /** The GPX module's export, once the module is delivered on demand (null before). */
    override val gpxExportFeature: HasGpxExportFeature.GpxExportFeature?
        get() = component.gpxExport()
}
