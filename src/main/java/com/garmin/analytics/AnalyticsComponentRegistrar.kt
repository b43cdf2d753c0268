/*
 * Exposes the components of several Firebase registrars through one registrar, so they can be
 * registered as a single unit. getComponents asks each registrar listed in getRegistrars for its
 * components and joins them into one list.
 */
package com.garmin.analytics

import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.crashlytics.CrashlyticsRegistrar
import com.google.firebase.crashlytics.ndk.CrashlyticsNdkRegistrar
import com.google.firebase.iid.Registrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.perf.FirebasePerfRegistrar
import com.google.firebase.remoteconfig.RemoteConfigRegistrar

class AnalyticsComponentRegistrar : ComponentRegistrar {
    fun getRegistrars(): List<ComponentRegistrar> = listOf(
        AnalyticsConnectorRegistrar(),
        FirebaseInstallationsRegistrar(),
        CrashlyticsNdkRegistrar(),
        Registrar(),
        FirebasePerfRegistrar(),
        CrashlyticsRegistrar(),
        RemoteConfigRegistrar(),
        AbtRegistrar()
    )

    /**
     * A new set of registrars is created on each call. Their components appear in list order, each
     * keeping the order its registrar returns.
     */
    override fun getComponents(): List<Component<*>> =
        getRegistrars().flatMap { componentRegistrar -> componentRegistrar.components }
}
