package cloudstorage

import android.content.SharedPreferences
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import ui.account.creation.data.CloudStorageAcceptanceState

/**
 * Keeps the user's answer to the account data cloud storage question. Until the user answers, the
 * state is [CloudStorageAcceptanceState.None]. Cloud storage counts as on, and web sync as allowed,
 * only while the answer is [CloudStorageAcceptanceState.Enabled].
 */
class AccountDataCloudStorageRepository(private val preferences: SharedPreferences) {

    private val acceptanceStates = BehaviorSubject.createDefault(currentAcceptanceState())

    fun currentAcceptanceState(): CloudStorageAcceptanceState =
        preferences.getString(KEY_ACCEPTANCE_STATE, null)
            ?.let { name -> CloudStorageAcceptanceState.values().firstOrNull { it.name == name } }
            ?: CloudStorageAcceptanceState.None

    /** Emits the current state at once, then each state set later. */
    fun observeAcceptanceState(): Observable<CloudStorageAcceptanceState> = acceptanceStates.distinctUntilChanged()

    fun setAcceptanceState(acceptanceState: CloudStorageAcceptanceState) {
        preferences.edit().putString(KEY_ACCEPTANCE_STATE, acceptanceState.name).apply()
        acceptanceStates.onNext(acceptanceState)
    }

    fun isCloudStorageEnabled(): Boolean = currentAcceptanceState() == CloudStorageAcceptanceState.Enabled

    fun isCloudStorageSupported(): Boolean = isCloudStorageEnabled()

    fun isSyncAllowed(): Boolean = isCloudStorageEnabled()

    private companion object {
        const val KEY_ACCEPTANCE_STATE = "account_data_cloud_storage_acceptance"
    }
}
