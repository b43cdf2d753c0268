package auth2

import com.garmin.android.library.mobileauth.model.MFATokenData
import com.garmin.android.library.mobileauth.model.OAuth1ConnectData

/**
 * The data to represent the result of an OAuth1 connect authorization, with an optional MFA token
 */
data class OAuth1ConnectDataWithMFA(val mfaTokenData: MFATokenData?, val oAuth1ConnectData: OAuth1ConnectData)
