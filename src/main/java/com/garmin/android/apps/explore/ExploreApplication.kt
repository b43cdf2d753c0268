package com.garmin.android.apps.explore

import android.app.Application
import app.explore.provider.HasGpxExportFeature
import app.injection.root.ExploreAppComponent
import dagger.android.AndroidInjector
import dagger.android.HasAndroidInjector

/**
 * The application: it builds the injection root, through which activities, fragments, services,
 * receivers and providers are injected, and runs what the app runs once at launch.
 */
class ExploreApplication : Application(), HasAndroidInjector, HasGpxExportFeature {

    lateinit var component: ExploreAppComponent
        private set

    private val injector by lazy { component.androidInjector() }

    override fun onCreate() {
        super.onCreate()
        component = ExploreAppComponent.create(this)
    }

    override fun androidInjector(): AndroidInjector<Any> = injector

    /** The GPX module is delivered on demand and is not part of this build, so no export is installed. */
    override val gpxExportFeature: HasGpxExportFeature.GpxExportFeature?
        get() = null
}
