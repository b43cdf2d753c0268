package com.garmin.android.library.mobileauth.biz

import android.text.TextUtils
import analytics5.MobileAuthAnalytics
import auth2.GcUserProfileResponse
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
import rs.x_2

internal class GarminAccountFactory {

    private val logger: Lazy<Logger> = lazy { MobileAuthUtil.getNamedLogger("GarminAccountFactory") }

    fun createAccountFromProfile(
        environment: GarminEnvironment,
        gcUserProfileRetrieverResponse: GcUserProfileResponse,
        oAuth1ConnectData: OAuth1ConnectData? = null,
        oAuth2DIData: OAuth2DIData? = null,
        mfaTokenData: MFATokenData? = null,
        mode: AuthenticationHelper.Mode
    ): x_2<GarminAccount> {
        // Any failure while parsing or building is logged and handed to the emitter instead of
        // thrown.
        return x_2.i { emitter ->
            try {
                val connectProfileJsonString = gcUserProfileRetrieverResponse.jsonStr
                val connectProfileJson = JSONObject(connectProfileJsonString)
                // A substring match on the whole role array's text; no array means false.
                val roles =  connectProfileJson.optJSONArray("userRoles")?.let { roles -> roles.toString().contains("ROLE_MBTESTER") }?: false
                val connectData = ConnectData(
                    userProfileId = connectProfileJson.optString("profileId", "0").toLong(),
                    userName = connectProfileJson.optString("displayName", ""),
                    mobileTester = roles
                )

                val avatarURL =
                    connectProfileJson.optString("profileImageUrlMedium", "null").takeIf { it != "null" } ?: ""

                val account = GarminAccount(
                    environment = environment,
                    customerGuid = connectProfileJson.getString("garminGUID"),
                    displayName = connectProfileJson.optString("userProfileFullName", ""),
                    avatarUrl = avatarURL.takeIf { it.isNotEmpty() },
                    connectData = connectData,
                    credentials = Credentials(
                        accessTokens = oAuth1ConnectData,
                        diData = oAuth2DIData
                    ),
                    isDefaultMode = AuthenticationHelper.Mode.DEFAULT == mode,
                    mfaTokens = mfaTokenData
                )
                // An empty GUID is only reported, with the profile URL; the account is still
                // emitted.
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
                logger.value.error("", t)
                emitter.onError(t)
            }
        }
    }

    fun createAccountFromITData(
        environment: GarminEnvironment,
        oAuth2ITData: OAuth2ITData,
        theITBasicCustomerInfo: ITBasicCustomerInfo,
        mfaTokenData: MFATokenData?,
        mode: AuthenticationHelper.Mode
    ): x_2<GarminAccount> {
        return x_2.i { emitter ->
            try {
                val account = GarminAccount(
                    environment = environment,
                    customerGuid = oAuth2ITData.customerGUID!!,
                    displayName = theITBasicCustomerInfo.fullName,
                    avatarUrl = null,
                    connectData = null,
                    credentials =
                    Credentials(
                        itData = oAuth2ITData
                    ),

                    isDefaultMode = AuthenticationHelper.Mode.DEFAULT == mode,
                    mfaTokens = mfaTokenData
                )

                emitter.onSuccess(account)
            } catch (t: Throwable) {
                logger.value.error("", t)
                emitter.onError(t)
            }
        }
    }
}
