/*
 * Builds one combined list of Firebase components from a fixed set of registrars plus the ones
 * AnalyticsComponentRegistrar exposes. Only the first registrar of each runtime class is kept, so
 * no registrar's components are added twice. getComponents joins the two lists, filters them by
 * class, then flattens each remaining registrar's components in list order.
 */
package com.garmin.explore.smartreply

import com.garmin.analytics.AnalyticsComponentRegistrar
import com.google.android.gms.predictondevice.component.SmartReplyComponentRegistrar
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.ml.common.CommonComponentRegistrar
import com.google.firebase.ml.naturallanguage.NaturalLanguageRegistrar
import com.google.firebase.ml.naturallanguage.translate.NaturalLanguageTranslateRegistrar
import com.google.firebase.remoteconfig.RemoteConfigRegistrar

/** Central component registry with focus on deduplicating components */
class ExploreSmartReplyComponentRegistrar : ComponentRegistrar {

    override fun getComponents(): List<Component<*>> {
        // Order matters: the local registrars come first, so if AnalyticsComponentRegistrar lists
        // a registrar of the same class, the local instance is kept and the analytics one is
        // dropped.
        val allRegistrars =
            registrars + AnalyticsComponentRegistrar().registrars

        // Set.add returns false for a class already seen, so the filter keeps only first
        // occurrences; for example [A, B, A2], where A2 has A's class, yields [A, B].
        val initializedRegistrars = mutableSetOf<Class<*>>()
        val uniqueRegistrars =
            allRegistrars.filter { registrar ->
                initializedRegistrars.add(registrar.javaClass)
            }

        return mutableListOf<Component<*>>().apply {
            uniqueRegistrars.forEach { registrar ->
                addAll(registrar.components)
            }
        }
    }

    /**
     * This is a getter, so each access builds new registrar instances; getComponents reads it once
     * per call.
     */
    private val registrars: List<ComponentRegistrar>
        get() = listOf(
            FirebaseInstallationsRegistrar(),
            NaturalLanguageTranslateRegistrar(),
            NaturalLanguageRegistrar(),
            SmartReplyComponentRegistrar(),
            CommonComponentRegistrar(),
            AbtRegistrar(),
            RemoteConfigRegistrar()
        )
}
