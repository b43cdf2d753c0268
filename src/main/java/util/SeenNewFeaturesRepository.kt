/*
 * Stores which WhatsNewFeature values the user has seen, as a string set of enum names in shared
 * preferences, and exposes them as a Flow. markFeatureSeen reads the set, adds one feature and
 * writes it back. clearSeenNewFeatures deletes the key so the default set applies again. Stored
 * names that match no enum constant are dropped when read.
 */
package util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Completable

class SeenNewFeaturesRepository(rxSharedPreferences: RxSharedPreferences) {

    companion object {
        const val cacheSize = 8

        private const val KEY_SEEN_NEW_FEATURES = "KEY_SEEN_NEW_FEATURES"

        private fun mapToFeatures(
            repository: SeenNewFeaturesRepository,
            featureNames: Set<String>
        ): List<WhatsNewFeature> =
            repository.toWhatsNewFeatures(featureNames)

        private fun deleteSeenFeaturesPreference(repository: SeenNewFeaturesRepository) =
            repository.seenFeaturesSharedPreference.delete()
    }

    /**
     * When the key is absent, the default set holds Navigation, so that feature counts as seen,
     * including after clearing.
     */
    private val seenFeaturesSharedPreference: Preference<Set<String>> =
        rxSharedPreferences.getStringSet(
            KEY_SEEN_NEW_FEATURES,
            setOf(WhatsNewFeature.Navigation.name)
        )

    /**
     * Each access builds a new Flow, which emits the stored set on collection and again after
     * every change.
     */
    val seenNewFeaturesFlow: Flow<List<WhatsNewFeature>>
        get() =
            seenFeaturesSharedPreference.asObservable()
                .asFlow()
                .map {
                    mapToFeatures(this, it)
                }

    /**
     * Adding a feature that is already seen leaves the set unchanged because of toSet. Unknown
     * stored names are dropped, so they vanish from storage on this write.
     */
    fun markFeatureSeen(whatsNewFeature: WhatsNewFeature) {
        val updatedFeatureSet =
            toWhatsNewFeatures(seenFeaturesSharedPreference.get())
                .plus(whatsNewFeature)
                .toSet()

        seenFeaturesSharedPreference.set(
            toFeatureNames(updatedFeatureSet)
        )
    }

    /**
     * The deletion runs only when the returned Completable is subscribed, and runs again on each
     * subscription.
     */
    fun clearSeenNewFeatures(): Completable {
        return Completable.fromCallable {
            deleteSeenFeaturesPreference(this)
        }
    }

    private fun toFeatureNames(featureSet: Set<WhatsNewFeature>): Set<String> =
        featureSet.map(WhatsNewFeature::name).toSet()

    private fun toWhatsNewFeatures(names: Set<String>): List<WhatsNewFeature> =
        names.mapNotNull {
            WhatsNewFeature.values().firstOrNull { feature ->
                feature.name == it
            }
        }
}
