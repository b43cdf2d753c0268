/*
 * Forwards each call to AuthenticationHelper, so callers can work with an instance. isSignedIn
 * passes logResult through and reports whether the evaluated account state equals SIGNED_IN.
 */
package app.country

import auth2.ConnectMigrationDto
import com.garmin.android.library.mobileauth.AuthenticationHelper

class QuariLixGateway {
  fun getAccountState(logResult: Boolean) = AuthenticationHelper.evaluateAccountState(logResult)
  fun getAccount() = AuthenticationHelper.getActiveAccount()

  // Check if currently signed in
  fun isSignedIn(logResult: Boolean) = getAccountState(logResult) == AuthenticationHelper.AccountState.SIGNED_IN

  fun authenticate(dto: ConnectMigrationDto): Boolean = AuthenticationHelper.migrateAccount(dto)

  fun signOut() = AuthenticationHelper.signOut()
}
