/*
 * Listens for the stages of a credential update: start, success, finish and three failure kinds.
 * Each failure names its CredentialUpdateMethod, and only onUpdateFailed requires a non-null
 * exception.
 */
package auth2

import com.garmin.android.library.mobileauth.model.CredentialUpdateMethod

interface CredentialUpdateCallback {
    fun onUpdateStarted()
    fun onUpdateSucceeded()
    fun onUpdateFailed(method: CredentialUpdateMethod, authException: Throwable)
    fun onRefreshFailed(method: CredentialUpdateMethod, authException: Throwable?)
    fun onValidationFailed(method: CredentialUpdateMethod, authException: Throwable?)
    fun onUpdateFinished()
}
