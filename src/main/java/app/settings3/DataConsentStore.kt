/*
 * Keeps the user's data-consent answer, a consent answer timeout and a last-update timestamp in
 * RxSharedPreferences. The acceptance state is read back by parsing its stored string, and
 * clearAsync removes all three keys so later reads see their defaults.
 */
package app.settings3

import java.util.concurrent.TimeUnit

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

import io.reactivex.Completable

import util.DataConsentAcceptanceState

/**
 * Store key values for data consent.
 */
class DataConsentStore(rxSharedPreferences: RxSharedPreferences) {

    /**
     * Stored as a string, defaulting to the name of DataConsentAcceptanceState.None until a value
     * is written.
     */
    private val consentState: Preference<String> = rxSharedPreferences.getString(
        DATA_CONSENT_ACCEPTANCE_STATE,
        DataConsentAcceptanceState.None.name
    )
    /**
     * Defaults to CONSENT_TIMEOUT_MILLISECONDS, 24 × 3,600,000 = 86,400,000 ms, when the key is
     * unset or deleted.
     */
    private val consentTimeout: Preference<Long> = rxSharedPreferences.getLong(
        CONSENT_ANSWER_TIMEOUT,
        CONSENT_TIMEOUT_MILLISECONDS
    )
    /**
     * Reads 0 until a timestamp is stored.
     */
    private val lastUpdateTimestamp: Preference<Long> = rxSharedPreferences.getLong(
        LAST_UPDATE_TIMESTAMP,
        0L
    )

    /**
     * Reads the consent state.
     * @return the stored [DataConsentAcceptanceState]
     */
    val dataConsentAcceptanceState: DataConsentAcceptanceState
        get() = DataConsentAcceptanceState.fromStringValue(consentState.get())

    //region Write Data Consent
    /**
     * Clears the data consent preferences.
     */
    fun clearAsync(): Completable = Completable.fromCallable {
        // Runs only when the returned Completable is subscribed; after each delete the next read
        // returns the default given at the field.
        consentState.delete()
        consentTimeout.delete()
        lastUpdateTimestamp.delete()
    }
    //endregion

    companion object {
        private const val DATA_CONSENT_ACCEPTANCE_STATE = "DATA_CONSENT_ACCEPTANCE_STATE"
        private const val CONSENT_ANSWER_TIMEOUT = "CONSENT_ANSWER_TIMEOUT"
        private const val LAST_UPDATE_TIMESTAMP = "LAST_UPDATE_TIMESTAMP"

        /**
         * Default consent answer timeout of 24 hours.
         */
        val CONSENT_TIMEOUT_MILLISECONDS = TimeUnit.HOURS.toMillis(24)
    }
}
