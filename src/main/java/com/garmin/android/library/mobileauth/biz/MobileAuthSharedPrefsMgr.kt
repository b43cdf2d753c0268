/*
 * Keeps the mobile auth library's persisted state in one SharedPreferences instance: the signed-in
 * account as JSON, a marker for fallback signins, the chosen environment, and the first-launch and
 * privacy-consent flags. initPrefs or initialize must run first, because every other method reads
 * the lateinit sharedPrefs and would throw UninitializedPropertyAccessException otherwise.
 * initPrefs uses the store returned by openEncryptedPrefs and falls back to the private
 * 'mobile.auth' file only when that returns null. The account key and the fallback marker are
 * written separately, but getAccount reads both and removeAccount clears both together.
 */
package com.garmin.android.library.mobileauth.biz

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import app.auth2.StoredAccount
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import org.slf4j.Logger

object MobileAuthSharedPrefsMgr {

    private const val SHARED_PREFERENCES_NAME = "mobile.auth"

    /**
     * SharedPrefs Keys
     */
    private const val KEY_SIGNEDIN_ACCOUNT = "signedin.account"

    /**
     * Present only when the signed-in account came from a fallback signin
     * rather than a new signin.
     */
    private const val KEY_IS_SIGNIN_FALLBACK = "is.signin.fallback"
    private const val KEY_IS_FIRST_LAUNCH = "is.first.launch"
    private const val KEY_IS_SHOWN_PRIVACY_CONSENT = "is.shown.privacy.consent"
    private const val KEY_ENVIRONMENT = "environment"

    val logger: Logger by lazy { MobileAuthUtil.getNamedLogger("SharedPrefsMgr") }

    /** Set by 'initPrefs' or 'initialize' **/
    lateinit var sharedPrefs: SharedPreferences

    /**
     * Opens the private 'mobile.auth' file directly and logs a warning on every call, including
     * when initPrefs falls back to it.
     */
    fun initialize(appContext: Context) {
        sharedPrefs = getSharedPrefs(appContext)
        logger.warn("fallbackToUnencrypted")
    }

    @SuppressLint("ApplySharedPref")
    fun initPrefs(appContext: Context) {
        // A null result means the other store could not be opened, so the plain file is used
        // instead; either way sharedPrefs is set once this returns.
        val prefs = MobileAuthEncryptedSharedPrefsMigrator().openEncryptedPrefs(appContext)
        if (prefs != null) {
            sharedPrefs = prefs
        } else {
            initialize(appContext)
        }
    }

    /**
     * Returns true only on the first call ever. That call reads the default true and stores false,
     * so later calls and later app starts get false.
     */
    fun isFirstLaunch(): Boolean {
        val isFirstLaunch = sharedPrefs.getBoolean(KEY_IS_FIRST_LAUNCH, true)

        if (isFirstLaunch) {
            // apply writes asynchronously. The in-memory value flips at once, but the disk write
            // may lag.
            sharedPrefs.edit().putBoolean(KEY_IS_FIRST_LAUNCH, false).apply()
        }

        return isFirstLaunch
    }

    fun isPrivacyConsentShown(): Boolean {
        return sharedPrefs.getBoolean(KEY_IS_SHOWN_PRIVACY_CONSENT, false)
    }

    @SuppressLint("ApplySharedPref")
    fun setPrivacyConsentShown() {
        // commit writes synchronously on the calling thread, and its success result is ignored.
        sharedPrefs.edit().putBoolean(KEY_IS_SHOWN_PRIVACY_CONSENT, true).commit()
    }

    @SuppressLint("ApplySharedPref")
    fun saveEnvironment(env: GarminEnvironment) {
        sharedPrefs.edit().putString(KEY_ENVIRONMENT, env.name).commit()
    }

    fun getEnvironment(): GarminEnvironment? {
        // Holds the enum constant's name as written by saveEnvironment, and an empty or missing
        // value yields null. A stored name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        val ordinalString = sharedPrefs.getString(KEY_ENVIRONMENT, "")
        var result: GarminEnvironment? = null
        if (!TextUtils.isEmpty(ordinalString)) {
            val ordinal = GarminEnvironment.valueOf(ordinalString!!)
            result = ordinal
        }
        return result
    }

    @SuppressLint("ApplySharedPref")
    fun saveAccount(acct: GarminAccount) {
        val json = acct.toJson().toString()
        sharedPrefs.edit().putString(KEY_SIGNEDIN_ACCOUNT, json).commit()
    }

    fun getAccountJson(): String? {
        return sharedPrefs.getString(KEY_SIGNEDIN_ACCOUNT, null)
    }

    fun getAccount(): GarminAccount? {
        val acctJson = getAccountJson()
        val acct: GarminAccount?
        if (acctJson != null) {
            // The first argument is true unless the fallback marker is present.
            acct = StoredAccount(!isSigninFallback(), acctJson).toGarminAccount()
        } else {
            acct = null
        }
        return acct
    }

    @SuppressLint("ApplySharedPref")
    fun removeAccount(): GarminAccount? {
        // Read before removing so the caller gets the account that was stored, or null if there
        // was none.
        val removedAcct = getAccount()
        // Clearing the marker too keeps a later new signin from being read as a fallback.
        sharedPrefs.edit().remove(KEY_SIGNEDIN_ACCOUNT).remove(KEY_IS_SIGNIN_FALLBACK).commit()

        return removedAcct
    }

    fun isSignedIn(): Boolean {
        // Checks only that the JSON is present; it does not parse it.
        return (getAccountJson() != null)
    }

    fun getSharedPrefs(appContext: Context): SharedPreferences {
        return appContext.applicationContext
            .getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    @SuppressLint("ApplySharedPref")
    fun markSigninFallback() {
        // The stored 1 is never read, because isSigninFallback only checks that the key exists.
        sharedPrefs.edit().putInt(KEY_IS_SIGNIN_FALLBACK, 1).commit()
    }

    fun isSigninFallback(): Boolean {
        return sharedPrefs.contains(KEY_IS_SIGNIN_FALLBACK)
    }

}
