/*
 * Exception whose message carries the customer GUID for which credential exchanges ran out.
 */
package com.garmin.android.library.mobileauth.exception

class CredentialExchangesExhaustedException(customerGUID: String) :
    Exception("credential exchanges exhausted, customerGUID $customerGUID")
