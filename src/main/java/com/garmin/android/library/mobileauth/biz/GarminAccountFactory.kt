/*
 * Builds GarminAccount objects inside cold RxJava Singles, either from a profile JSON response or
 * from IT OAuth2 data. Nothing runs until subscription, and each subscription builds the account
 * again. Any exception is logged and delivered through onError instead of being thrown to the
 * caller. Both paths set systemAcctManaged only for Mode.DEFAULT.
 */
package com.garmin.android.library.mobileauth.biz

import android.text.TextUtils
import analytics5.MobileAuthAnalytics
import auth2.GCUserProfileResponse
import auth2.ITBasicCustomerInfo
import com.garmin.android.library.mobileauth.AuthenticationHelper
import com.garmin.android.library.mobileauth.MobileAuthUtil
import com.garmin.android.library.mobileauth.analytic.AnalyticAttributeKey
import com.garmin.android.library.mobileauth.analytic.AnalyticEventType
import com.garmin.android.library.mobileauth.model.ConnectData
import com.garmin.android.library.mobileauth.model.Credentials
import com.garmin.android.library.mobileauth.model.GarminAccount
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.android.library.mobileauth.model.MFATokenData
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData
import com.garmin.android.library.mobileauth.model.OAuth2DIData
import com.garmin.android.library.mobileauth.model.OAuth2ITData
import org.json.JSONObject
import org.slf4j.Logger
import io.reactivex.Single

internal class GarminAccountFactory {

    /**
     * Created only when the first error is logged.
     */
    private val logger: Lazy<Logger> = lazy { MobileAuthUtil.getNamedLogger("GarminAccountFactory") }

    /**
     * garminGUID must be present in the profile JSON. A missing profileId, displayName or full
     * name falls back to 0 or an empty string. The OAuth1 and DI OAuth2 data, either of which may
     * be null, become the credentials.
     */
    fun createAccountFromProfile(
        environment: GarminEnvironment,
        gcUserProfileRetrieverResponse: GCUserProfileResponse,
        oAuth1ConnectData: OAuth1ConnectData? = null,
        oAuth2DIData: OAuth2DIData? = null,
        mfaTokenData: MFATokenData? = null,
        mode: AuthenticationHelper.Mode
    ): Single<GarminAccount> {
        return Single.create { emitter ->
            try {
                val connectProfileJsonString = gcUserProfileRetrieverResponse.jsonStr
                val connectProfileJson = JSONObject(connectProfileJsonString)
                // True when the JSON text of userRoles contains ROLE_MBTESTER anywhere. A missing
                // array gives false.
                val roles =  connectProfileJson.optJSONArray("userRoles")?.let { roles -> roles.toString().contains("ROLE_MBTESTER") }?: false
                // profileId is read as a string and then parsed, so a non-numeric value throws
                // NumberFormatException and fails the Single.
                val connectData = ConnectData(
                    userProfileId = connectProfileJson.optString("profileId", "0").toLong(),
                    userDisplayNameId = connectProfileJson.optString("displayName", ""),
                    userHasMbTesterRole = roles
                )

                // optString can return the text "null" for this field, so both that and a missing
                // field become empty, which later leaves customerImageUrl null.
                val avatarURL =
                    connectProfileJson.optString("profileImageUrlMedium", "null").takeIf { it != "null" } ?: ""

                val account = GarminAccount(
                    environment = environment,
                    customerGuid = connectProfileJson.getString("garminGUID"),
                    customerName = connectProfileJson.optString("userProfileFullName", ""),
                    customerImageUrl = avatarURL.takeIf { it.isNotEmpty() },
                    connectData = connectData,
                    credentials = Credentials(
                        oAuth1ConnectData = oAuth1ConnectData,
                        oAuth2DIData = oAuth2DIData
                    ),
                    systemAcctManaged = AuthenticationHelper.Mode.DEFAULT == mode,
                    mfaTokenData = mfaTokenData
                )
                // A missing garminGUID has already thrown in getString. An empty one is reported
                // with the request URL as SOURCE, and the account is still emitted.
                if (TextUtils.isEmpty(account.customerGuid)) {
                    MobileAuthAnalytics.reportEvent(
                        AnalyticEventType.NULL_OR_EMPTY_GUID, mapOf(
                            Pair(
                                AnalyticAttributeKey.SOURCE,
                                gcUserProfileRetrieverResponse.url.toString()
                            )
                        )
                    )
                }
                emitter.onSuccess(account)
            } catch (t: Throwable) {
                // The error is logged with an empty message and then passed on unchanged to
                // subscribers.
                logger.value.error("", t)
                emitter.onError(t)
            }
        }
    }

    /**
     * Builds the account without parsing anything. The name comes from the basic customer info,
     * there is no image or Connect data, and the IT OAuth2 data is the only credential.
     */
    fun createAccountFromITData(
        environment: GarminEnvironment,
        oAuth2ITData: OAuth2ITData,
        theITBasicCustomerInfo: ITBasicCustomerInfo,
        mfaTokenData: MFATokenData?,
        mode: AuthenticationHelper.Mode
    ): Single<GarminAccount> {
        return Single.create { emitter ->
            try {
                // A null customerGUID throws from the non-null assertion inside the try, so
                // subscribers get it as an error instead of a crash.
                val account = GarminAccount(
                    environment = environment,
                    customerGuid = oAuth2ITData.customerGUID!!,
                    customerName = theITBasicCustomerInfo.fullName,
                    customerImageUrl = null,
                    connectData = null,
                    credentials =
                    Credentials(
                        oAuth2ITData = oAuth2ITData
                    ),

                    systemAcctManaged = AuthenticationHelper.Mode.DEFAULT == mode,
                    mfaTokenData = mfaTokenData
                )

                emitter.onSuccess(account)
            } catch (t: Throwable) {
                logger.value.error("", t)
                emitter.onError(t)
            }
        }
    }
}
