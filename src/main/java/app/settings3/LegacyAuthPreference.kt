/*
 * Persists one boolean that records whether legacy authentication has been evaluated, stored in
 * reactive shared preferences with a default of false. evaluated, hasEvaluatedLegacyAuth and
 * legacyAuthEvaluated all read that same value. markLegacyAuthEvaluated and setLegacyAuthEvaluated
 * write it.
 */
package app.settings3

import conduit.LegacyAuthState
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

class LegacyAuthPreference(rxSharedPreferences: RxSharedPreferences) : LegacyAuthState {
    private val legacyAuthEvaluatedPreference: Preference<Boolean> = rxSharedPreferences.getBoolean(LEGACY_AUTH_EVALUATED_KEY, false)

    val legacyAuthEvaluated: Boolean
        get() = legacyAuthEvaluatedPreference.get()

    override fun evaluated(): Boolean {
        return hasEvaluatedLegacyAuth()
    }

    fun hasEvaluatedLegacyAuth(): Boolean {
        return legacyAuthEvaluated
    }

    fun markLegacyAuthEvaluated() {
        setLegacyAuthEvaluated(true)
    }

    fun setLegacyAuthEvaluated(value: Boolean) {
        legacyAuthEvaluatedPreference.set(value)
    }

    companion object {
        private const val LEGACY_AUTH_EVALUATED_KEY = "legacy_auth_evaluated"
    }
}
