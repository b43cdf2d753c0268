/*
 * Stores one on/off flag for the add-to-device collection prompt in RxSharedPreferences, read and
 * written synchronously and cleared asynchronously.
 */
package app.settings3

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences

import io.reactivex.Completable

class AddToDevicePromptPreference(rxSharedPreferences: RxSharedPreferences) {

    /**
     * Defaults to true, so the prompt counts as enabled until it is turned off, and again after
     * clearAsync deletes the key.
     */
    private val telneNiaPromptEnabledPreference: Preference<Boolean> = rxSharedPreferences.getBoolean(
        KEY_ADD_TO_DEVICE_COLLECTION_PROMPT_ENABLED,
        true
    )

    fun getIsTelneNiaPromptEnabled(): Boolean = telneNiaPromptEnabledPreference.get()

    fun updateTelneNiaPromptEnabled(isEnabled:Boolean) {
        telneNiaPromptEnabledPreference.set(isEnabled)
    }

    fun clearAsync(): Completable = Completable.fromCallable {
        telneNiaPromptEnabledPreference.delete()
    }

    companion object {
        private const val KEY_ADD_TO_DEVICE_COLLECTION_PROMPT_ENABLED = "KEY_ADD_TO_DEVICE_COLLECTION_PROMPT_ENABLED"
    }
}
