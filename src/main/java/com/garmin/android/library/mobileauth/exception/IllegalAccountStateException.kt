/*
 * Exception whose message is the name of the AccountState passed in.
 */
package com.garmin.android.library.mobileauth.exception

import com.garmin.android.library.mobileauth.AuthenticationHelper

class IllegalAccountStateException(accountState: AuthenticationHelper.AccountState) : Exception(accountState.name) {
}
